// Stand-in for haibin CalendarView (not served by any registry): only what this app calls.
package com.haibin.calendarview;

import android.content.Context;
import android.graphics.Canvas;

/**
 * The grid of one month (whole weeks, so it starts and ends with days of the neighbouring
 * months). For each cell it calls the subclass: the selection hook first for the selected day,
 * then the scheme hook for marked days (for a selected day only if the selection hook returned
 * true), then the text hook.
 */
public abstract class MonthView extends BaseView {

    int mYear;
    int mMonth;
    int mLineCount;

    public MonthView(Context context) {
        super(context);
    }

    void setMonth(int year, int month) {
        mYear = year;
        mMonth = month;
        mItems = mDelegate.buildMonth(year, month);
        mLineCount = mItems.size() / 7;
        requestLayout();
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        setMeasuredDimension(width, mLineCount * p);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        q = getWidth() / 7;
        for (int index = 0; index < mItems.size(); index++) {
            Calendar calendar = mItems.get(index);
            int x = (index % 7) * q;
            int y = (index / 7) * p;
            boolean hasScheme = calendar.hasScheme();
            boolean isSelected = isSelected(calendar);
            boolean drawScheme = !isSelected;
            if (isSelected) drawScheme = a(canvas, calendar, x, y, hasScheme);
            if (hasScheme && drawScheme) a(canvas, calendar, x, y);
            a(canvas, calendar, x, y, hasScheme, isSelected);
        }
    }

    /** Draws the selection of the day; true to draw its scheme too. */
    protected abstract boolean a(Canvas canvas, Calendar calendar, int x, int y, boolean hasScheme);

    /** Draws the mark of a marked day. */
    protected abstract void a(Canvas canvas, Calendar calendar, int x, int y);

    /** Draws the day's texts. */
    protected abstract void a(Canvas canvas, Calendar calendar, int x, int y, boolean hasScheme, boolean isSelected);
}
