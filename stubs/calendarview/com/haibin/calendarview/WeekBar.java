// Stand-in for haibin CalendarView (not served by any registry): only what this app calls.
package com.haibin.calendarview;

import android.content.Context;
import android.widget.LinearLayout;

/** The row of weekday names above the grid; subclasses fill it with their own views. */
public class WeekBar extends LinearLayout {

    public WeekBar(Context context) {
        super(context);
    }

    /** A day was selected (isClick: by a tap). */
    protected void a(Calendar calendar, int weekStart, boolean isClick) {
    }

    /** The first day of the week is now weekStart (1 Sunday, 2 Monday, 7 Saturday). */
    protected void a(int weekStart) {
    }

    /** Column of the calendar's weekday when weeks start on weekStart. */
    protected int a(Calendar calendar, int weekStart) {
        int dayOfWeek = calendar.toJavaCalendar().get(java.util.Calendar.DAY_OF_WEEK);
        return (dayOfWeek - weekStart + 7) % 7;
    }
}
