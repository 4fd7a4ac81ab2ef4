// Stand-in for haibin CalendarView (not served by any registry): only what this app calls.
package com.haibin.calendarview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A month calendar: a weekday bar above a month grid (or only the week of the selected day).
 * It keeps the shown month and the selected day, tells listeners about selections and month
 * changes, and marks the days given to setSchemeDate. The grid, week row and bar classes come
 * from the XML attributes month_view, week_view and week_bar_view (class names); calendar_height
 * is the height of a row; calendar_show_mode "only_week_view" shows the week row instead of the
 * month.
 */
public class CalendarView extends LinearLayout {

    /** Selection callbacks. */
    public interface OnCalendarSelectListener {
        void onCalendarOutOfRange(Calendar calendar);

        void onCalendarSelect(Calendar calendar, boolean isClick);
    }

    /** Selection callbacks under the short names the app uses: a(Calendar) out of range, a(Calendar, boolean) selected. */
    public interface l {
        void a(Calendar calendar);

        void a(Calendar calendar, boolean isClick);
    }

    public interface OnMonthChangeListener {
        void onMonthChange(int year, int month);
    }

    /**
     * Fixed bounds that are checked by year only, unlike the library's CalendarView, whose range
     * can be changed through the min_year and max_year attributes or setRange.
     */
    private static final int MIN_YEAR = 1900;
    private static final int MAX_YEAR = 2099;

    private int mItemHeight;
    /**
     * Always 1 (Sunday) here, because no week_start attribute is read and no setter exists, unlike
     * the library, whose week start can be switched with setWeekStarWithSun, setWeekStarWithMon or
     * setWeekStarWithSat.
     */
    private int mWeekStart = 1;
    private WeekBar mWeekBar;
    private MonthView mMonthView;
    private WeekView mWeekView;
    private int mCurYear;
    private int mCurMonth;
    private Calendar mSelected;
    private Map<String, Calendar> mSchemeDates = new HashMap<>();
    private OnCalendarSelectListener mSelectListener;
    private l mShortSelectListener;
    private OnMonthChangeListener mMonthChangeListener;

    public CalendarView(Context context) {
        this(context, null);
    }

    public CalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        mItemHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 56, getResources().getDisplayMetrics());
        String monthClass = null, weekClass = null, weekBarClass = null, showMode = null;
        if (attrs != null) {
            monthClass = stringAttr(attrs, "month_view");
            weekClass = stringAttr(attrs, "week_view");
            weekBarClass = stringAttr(attrs, "week_bar_view");
            showMode = stringAttr(attrs, "calendar_show_mode");
            int id = getResources().getIdentifier("calendar_height", "attr", context.getPackageName());
            if (id != 0) {
                TypedArray a = context.obtainStyledAttributes(attrs, new int[]{id});
                mItemHeight = a.getDimensionPixelSize(0, mItemHeight);
                a.recycle();
            }
        }
        mWeekBar = create(weekBarClass, WeekBar.class);
        if (mWeekBar == null) mWeekBar = new DefaultWeekBar(context);
        mMonthView = create(monthClass, MonthView.class);
        if (mMonthView == null) mMonthView = new DefaultMonthView(context);
        mWeekView = create(weekClass, WeekView.class);
        if (mWeekView == null) mWeekView = new DefaultWeekView(context);
        mMonthView.setup(this);
        mWeekView.setup(this);
        addView(mWeekBar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        // The month grid and week row are plain child views here, so they cannot be swiped. The
        // month changes only through a tap on a neighbouring month's day or through the scroll
        // methods. The library instead holds them in view pagers that the user swipes between
        // months and weeks, and it also has a year view.
        addView(mMonthView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        addView(mWeekView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        boolean onlyWeek = "only_week_view".equals(showMode);
        mMonthView.setVisibility(onlyWeek ? GONE : VISIBLE);
        mWeekView.setVisibility(onlyWeek ? VISIBLE : GONE);
        mWeekBar.a(mWeekStart);
        Calendar today = today();
        mSelected = today;
        showMonth(today.getYear(), today.getMonth(), false);
        mWeekBar.a(mSelected, mWeekStart, false);
    }

    private String stringAttr(AttributeSet attrs, String name) {
        int id = getResources().getIdentifier(name, "attr", getContext().getPackageName());
        if (id == 0) return null;
        TypedArray a = getContext().obtainStyledAttributes(attrs, new int[]{id});
        String value = a.getString(0);
        a.recycle();
        return value;
    }

    private <T extends View> T create(String className, Class<T> type) {
        if (className == null || className.isEmpty()) return null;
        try {
            Class<?> cls = Class.forName(className, true, getContext().getClassLoader());
            return type.cast(cls.getConstructor(Context.class).newInstance(getContext()));
        } catch (ReflectiveOperationException | ClassCastException e) {
            throw new IllegalArgumentException("CalendarView: cannot create " + className, e);
        }
    }

    int getItemHeight() { return mItemHeight; }

    Calendar getSelectedCalendar() { return mSelected; }

    public int getCurYear() { return mCurYear; }

    public int getCurMonth() { return mCurMonth; }

    private static Calendar today() {
        java.util.Calendar now = java.util.Calendar.getInstance();
        return day(now.get(java.util.Calendar.YEAR), now.get(java.util.Calendar.MONTH) + 1, now.get(java.util.Calendar.DAY_OF_MONTH));
    }

    private static Calendar day(int year, int month, int dayOfMonth) {
        Calendar c = new Calendar();
        c.setYear(year);
        c.setMonth(month);
        c.setDay(dayOfMonth);
        return c;
    }

    /** A fully described day: weekday, today flag, lunar text, marks; currentMonth per the shown month. */
    private Calendar describe(java.util.Calendar date, int shownYear, int shownMonth) {
        Calendar c = day(date.get(java.util.Calendar.YEAR), date.get(java.util.Calendar.MONTH) + 1,
                date.get(java.util.Calendar.DAY_OF_MONTH));
        c.setWeek(date.get(java.util.Calendar.DAY_OF_WEEK) - 1);
        c.setCurrentMonth(c.getYear() == shownYear && c.getMonth() == shownMonth);
        c.setCurrentDay(c.isSameDay(today()));
        c.setLunar(LunarUtil.lunarText(c.getYear(), c.getMonth(), c.getDay()));
        c.mergeScheme(mSchemeDates.get(c.toString()));
        return c;
    }

    /** The days of the weeks that cover the month. */
    List<Calendar> buildMonth(int year, int month) {
        java.util.Calendar first = java.util.Calendar.getInstance();
        first.clear();
        first.set(year, month - 1, 1);
        int lead = (first.get(java.util.Calendar.DAY_OF_WEEK) - mWeekStart + 7) % 7;
        int days = first.getActualMaximum(java.util.Calendar.DAY_OF_MONTH);
        int cells = (int) Math.ceil((lead + days) / 7.0) * 7;
        java.util.Calendar cursor = (java.util.Calendar) first.clone();
        cursor.add(java.util.Calendar.DAY_OF_MONTH, -lead);
        List<Calendar> items = new ArrayList<>(cells);
        for (int k = 0; k < cells; k++) {
            items.add(describe(cursor, year, month));
            cursor.add(java.util.Calendar.DAY_OF_MONTH, 1);
        }
        return items;
    }

    private List<Calendar> buildWeek(Calendar of) {
        java.util.Calendar cursor = of.toJavaCalendar();
        int lead = (cursor.get(java.util.Calendar.DAY_OF_WEEK) - mWeekStart + 7) % 7;
        cursor.add(java.util.Calendar.DAY_OF_MONTH, -lead);
        List<Calendar> items = new ArrayList<>(7);
        for (int k = 0; k < 7; k++) {
            items.add(describe(cursor, mCurYear, mCurMonth));
            cursor.add(java.util.Calendar.DAY_OF_MONTH, 1);
        }
        return items;
    }

    private void showMonth(int year, int month, boolean notify) {
        boolean changed = year != mCurYear || month != mCurMonth;
        mCurYear = year;
        mCurMonth = month;
        mMonthView.setMonth(year, month);
        mWeekView.setWeek(buildWeek(mSelected));
        if (changed && notify && mMonthChangeListener != null) mMonthChangeListener.onMonthChange(year, month);
    }

    private void select(Calendar calendar, boolean isClick) {
        java.util.Calendar date = calendar.toJavaCalendar();
        mSelected = describe(date, calendar.getYear(), calendar.getMonth());
        mWeekView.setWeek(buildWeek(mSelected));
        mMonthView.invalidate();
        mWeekBar.a(mSelected, mWeekStart, isClick);
        if (mSelectListener != null) mSelectListener.onCalendarSelect(mSelected, isClick);
        if (mShortSelectListener != null) mShortSelectListener.a(mSelected, isClick);
    }

    private static boolean inRange(int year) {
        return year >= MIN_YEAR && year <= MAX_YEAR;
    }

    /** A tap on a day: days of a neighbouring month switch the grid to that month. */
    void onItemClick(Calendar calendar) {
        if (!inRange(calendar.getYear())) {
            if (mSelectListener != null) mSelectListener.onCalendarOutOfRange(calendar);
            if (mShortSelectListener != null) mShortSelectListener.a(calendar);
            return;
        }
        if (calendar.getYear() != mCurYear || calendar.getMonth() != mCurMonth) {
            mSelected = calendar;
            showMonth(calendar.getYear(), calendar.getMonth(), true);
        }
        select(calendar, true);
    }

    /** Shows the month of the date and selects it. */
    public void scrollToCalendar(int year, int month, int dayOfMonth) {
        if (!inRange(year)) return;
        java.util.Calendar date = java.util.Calendar.getInstance();
        date.clear();
        date.set(year, month - 1, dayOfMonth);
        Calendar target = day(date.get(java.util.Calendar.YEAR), date.get(java.util.Calendar.MONTH) + 1,
                date.get(java.util.Calendar.DAY_OF_MONTH));
        mSelected = target;
        showMonth(target.getYear(), target.getMonth(), true);
        select(target, false);
    }

    public void scrollToCurrent() {
        Calendar t = today();
        scrollToCalendar(t.getYear(), t.getMonth(), t.getDay());
    }

    /** Shows the next month, selecting its first day (or today in today's month). */
    public void scrollToNext() {
        pageBy(1);
    }

    public void scrollToPre() {
        pageBy(-1);
    }

    private void pageBy(int months) {
        int index = mCurYear * 12 + (mCurMonth - 1) + months;
        int year = index / 12;
        int month = index % 12 + 1;
        if (!inRange(year)) return;
        Calendar t = today();
        if (t.getYear() == year && t.getMonth() == month) scrollToCalendar(year, month, t.getDay());
        else scrollToCalendar(year, month, 1);
    }

    /** Marks days: the map is keyed by each Calendar's toString() (yyyyMMdd). */
    public void setSchemeDate(Map<String, Calendar> schemeDates) {
        mSchemeDates = schemeDates == null ? new HashMap<String, Calendar>() : new HashMap<>(schemeDates);
        mMonthView.setMonth(mCurYear, mCurMonth);
        if (mSelected != null) mSelected.mergeScheme(mSchemeDates.get(mSelected.toString()));
        mWeekView.setWeek(buildWeek(mSelected));
    }

    public void setOnCalendarSelectListener(OnCalendarSelectListener listener) {
        mSelectListener = listener;
    }

    public void setOnCalendarSelectListener(l listener) {
        mShortSelectListener = listener;
    }

    public void setOnMonthChangeListener(OnMonthChangeListener listener) {
        mMonthChangeListener = listener;
    }

    // Short names the app uses.
    public void a(int year, int month, int dayOfMonth) { scrollToCalendar(year, month, dayOfMonth); }
    public void h() { scrollToCurrent(); }
    public void i() { scrollToNext(); }
    public void j() { scrollToPre(); }

    /** Month grid used when no month_view is given: day number, lunar text, a dot for marks. */
    static final class DefaultMonthView extends MonthView {
        DefaultMonthView(Context context) {
            super(context);
        }

        @Override
        protected boolean a(Canvas canvas, Calendar calendar, int x, int y, boolean hasScheme) {
            canvas.drawRect(x, y, x + q, y + p, i);
            return true;
        }

        @Override
        protected void a(Canvas canvas, Calendar calendar, int x, int y) {
            drawDefaultScheme(canvas, calendar, x, y);
        }

        @Override
        protected void a(Canvas canvas, Calendar calendar, int x, int y, boolean hasScheme, boolean isSelected) {
            float cx = x + q / 2f;
            android.graphics.Paint text = calendar.isCurrentDay() ? l : !calendar.isCurrentMonth() ? c : hasScheme ? j : b;
            canvas.drawText(String.valueOf(calendar.getDay()), cx, y + r - p / 8f, text);
            canvas.drawText(calendar.getLunar(), cx, y + r + p / 5f, calendar.isCurrentDay() ? m : d);
        }
    }

    /** Week row used when no week_view is given. */
    static final class DefaultWeekView extends WeekView {
        DefaultWeekView(Context context) {
            super(context);
        }

        @Override
        protected boolean a(Canvas canvas, Calendar calendar, int x, boolean hasScheme) {
            canvas.drawRect(x, 0, x + q, p, i);
            return true;
        }

        @Override
        protected void a(Canvas canvas, Calendar calendar, int x) {
            drawDefaultScheme(canvas, calendar, x, 0);
        }

        @Override
        protected void a(Canvas canvas, Calendar calendar, int x, boolean hasScheme, boolean isSelected) {
            float cx = x + q / 2f;
            canvas.drawText(String.valueOf(calendar.getDay()), cx, r - p / 8f, calendar.isCurrentDay() ? l : hasScheme ? j : b);
            canvas.drawText(calendar.getLunar(), cx, r + p / 5f, calendar.isCurrentDay() ? m : d);
        }
    }

    /** Weekday bar used when no week_bar_view is given; the selected day's column is shown selected. */
    static final class DefaultWeekBar extends WeekBar {
        private static final String[] NAMES = {"日", "一", "二", "三", "四", "五", "六"};

        DefaultWeekBar(Context context) {
            super(context);
            setOrientation(HORIZONTAL);
            int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, getResources().getDisplayMetrics());
            for (int k = 0; k < 7; k++) {
                TextView tv = new TextView(context);
                tv.setGravity(Gravity.CENTER);
                tv.setPadding(0, pad, 0, pad);
                addView(tv, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
            }
        }

        @Override
        protected void a(int weekStart) {
            for (int k = 0; k < 7; k++) ((TextView) getChildAt(k)).setText(NAMES[(k + weekStart - 1) % 7]);
        }

        @Override
        protected void a(Calendar calendar, int weekStart, boolean isClick) {
            int index = a(calendar, weekStart);
            for (int k = 0; k < 7; k++) getChildAt(k).setSelected(k == index);
        }
    }
}
