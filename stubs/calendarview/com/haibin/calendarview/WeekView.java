// Stand-in for haibin CalendarView (not served by any registry): only what this app calls.
package com.haibin.calendarview;

import android.content.Context;
import android.graphics.Canvas;

/** One row: the week of the selected day, drawn through the same three hooks as MonthView. */
public abstract class WeekView extends BaseView {

    public WeekView(Context context) {
        super(context);
    }

    void setWeek(java.util.List<Calendar> days) {
        mItems = days;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), p);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        d();
        q = getWidth() / 7;
        for (int index = 0; index < mItems.size(); index++) {
            Calendar calendar = mItems.get(index);
            int x = index * q;
            boolean hasScheme = calendar.hasScheme();
            boolean isSelected = isSelected(calendar);
            boolean drawScheme = !isSelected;
            if (isSelected) drawScheme = a(canvas, calendar, x, hasScheme);
            if (hasScheme && drawScheme) a(canvas, calendar, x);
            a(canvas, calendar, x, hasScheme, isSelected);
        }
    }

    /** Called before each drawing pass. */
    protected void d() {
    }

    /** Draws the selection of the day; true to draw its scheme too. */
    protected abstract boolean a(Canvas canvas, Calendar calendar, int x, boolean hasScheme);

    /** Draws the mark of a marked day. */
    protected abstract void a(Canvas canvas, Calendar calendar, int x);

    /** Draws the day's texts. */
    protected abstract void a(Canvas canvas, Calendar calendar, int x, boolean hasScheme, boolean isSelected);
}
