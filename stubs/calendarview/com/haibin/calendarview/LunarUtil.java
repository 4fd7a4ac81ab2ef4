// Stand-in for haibin CalendarView (not served by any registry): only what this app calls.
package com.haibin.calendarview;

import android.icu.util.ChineseCalendar;

/** Chinese lunar date text of a day: the month name on the 1st of a lunar month, else the day. */
final class LunarUtil {

    private static final String[] MONTHS = {"正月", "二月", "三月", "四月", "五月", "六月",
            "七月", "八月", "九月", "十月", "冬月", "腊月"};
    private static final String[] DIGITS = {"", "一", "二", "三", "四", "五", "六", "七", "八", "九", "十"};

    private LunarUtil() {
    }

    static String lunarText(int year, int month, int day) {
        java.util.Calendar solar = java.util.Calendar.getInstance();
        solar.clear();
        solar.set(year, month - 1, day, 12, 0);
        ChineseCalendar lunar = new ChineseCalendar(solar.getTime());
        int lunarMonth = lunar.get(ChineseCalendar.MONTH);
        int lunarDay = lunar.get(ChineseCalendar.DAY_OF_MONTH);
        boolean leap = lunar.get(ChineseCalendar.IS_LEAP_MONTH) == 1;
        if (lunarDay == 1) return (leap ? "闰" : "") + MONTHS[lunarMonth];
        return dayText(lunarDay);
    }

    static String dayText(int d) {
        if (d <= 10) return "初" + DIGITS[d];
        if (d < 20) return "十" + DIGITS[d - 10];
        if (d == 20) return "二十";
        if (d < 30) return "廿" + DIGITS[d - 20];
        return "三十";
    }
}
