// Stand-in for haibin CalendarView (not served by any registry): only what this app calls.
package com.haibin.calendarview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the month and week grids: the day cells, the paints subclasses draw with and the cell
 * size. Field names are the short ones the app's subclasses use: b current-month day text,
 * c other-month day text, d lunar text, i selection background, j marked-day text, l today's
 * text, m today's lunar text; p cell height, q cell width, r text baseline within a cell.
 */
public abstract class BaseView extends View {

    protected Paint b = textPaint(0xFF333333, 15);
    protected Paint c = textPaint(0xFFCCCCCC, 15);
    protected Paint d = textPaint(0xFF999999, 10);
    protected Paint i = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected Paint j = textPaint(0xFF333333, 15);
    protected Paint l = textPaint(0xFFE53935, 15);
    protected Paint m = textPaint(0xFFE53935, 10);
    protected int p;
    protected int q;
    protected float r;

    /** Paint for the default scheme dot. */
    protected Paint mSchemeBasicPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    CalendarView mDelegate;
    List<Calendar> mItems = new ArrayList<>();
    private float mDownX;
    private float mDownY;
    private final int mTouchSlop;

    public BaseView(Context context) {
        super(context);
        i.setStyle(Paint.Style.FILL);
        i.setColor(0x80CFCFCF);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    private Paint textPaint(int color, float sp) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(color);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, getResources().getDisplayMetrics()));
        return paint;
    }

    void setup(CalendarView delegate) {
        mDelegate = delegate;
        p = delegate.getItemHeight();
        Paint.FontMetrics fm = b.getFontMetrics();
        r = p / 2f - (fm.ascent + fm.descent) / 2f;
        requestLayout();
    }

    /** Cell at a touch point, or null. */
    protected Calendar getIndex(float x, float y) {
        if (q <= 0 || p <= 0) return null;
        int col = (int) (x / q);
        int row = (int) (y / p);
        int index = row * 7 + col;
        return col >= 0 && col < 7 && index >= 0 && index < mItems.size() ? mItems.get(index) : null;
    }

    boolean isSelected(Calendar calendar) {
        return mDelegate != null && calendar.isSameDay(mDelegate.getSelectedCalendar());
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = event.getX();
                mDownY = event.getY();
                return true;
            case MotionEvent.ACTION_UP:
                if (Math.abs(event.getX() - mDownX) < mTouchSlop && Math.abs(event.getY() - mDownY) < mTouchSlop) {
                    Calendar calendar = getIndex(event.getX(), event.getY());
                    if (calendar != null && mDelegate != null) {
                        performClick();
                        mDelegate.onItemClick(calendar);
                    }
                }
                return true;
        }
        return true;
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }

    /** Default mark: a small dot in the scheme colour under the day. */
    void drawDefaultScheme(android.graphics.Canvas canvas, Calendar calendar, int x, int y) {
        mSchemeBasicPaint.setColor(calendar.getSchemeColor() != 0 ? calendar.getSchemeColor() : Color.RED);
        canvas.drawCircle(x + q / 2f, y + p - p / 6f, Math.max(2f, p / 20f), mSchemeBasicPaint);
    }
}
