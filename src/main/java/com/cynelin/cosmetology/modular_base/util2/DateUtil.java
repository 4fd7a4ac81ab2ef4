/*
 * Formats, parses and compares dates and durations with java.text and Calendar in the device's
 * default time zone, except getCurrentTimeGmt8, which pins a fixed +8 offset. Every formatter the
 * class creates is built per call, so no SimpleDateFormat instance is shared between threads.
 * Parsing helpers report failure by returning 0, null or the input string instead of throwing. The
 * day checks (isTomorrow, isSameDay, isWithinDays) all end in isSameDay(Calendar, Calendar), which
 * matches era, year and day of year. Durations are rendered as Chinese unit strings, either with
 * every unit or with zero units left out.
 */
package com.cynelin.cosmetology.modular_base.util2;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

@SuppressLint("SimpleDateFormat")
public class DateUtil {

    /**
     * Pattern strings for formatTimestamp and the parsers; FORMAT_DATE_LEADING_SPACE and
     * FORMAT_CHINESE_YM begin with a literal space, so their output also begins with a space.
     */
    public static final String FORMAT_YY_MD_HM = "yy/MM/dd HH:mm";
    public static final String FORMAT_MS = "mm:ss";
    public static final String FORMAT_DATE = "yyyy-MM-dd";
    public static final String FORMAT_DATE_LEADING_SPACE = " yyyy-MM-dd";
    public static final String FORMAT_CHINESE_YM = " yyyy年MM月";
    public static final String FORMAT_MD = "MM-dd";
    public static final String FORMAT_DOT_DATE = "yyyy.MM.dd";

    /**
     * Accepts seconds or milliseconds: a value whose absolute value has fewer than 11 digits is
     * scaled by 1000, so 1700000000 (10 digits) becomes 1700000000000, and 0 stays 0. An empty or
     * null format falls back to FORMAT_DATE_LEADING_SPACE, so the result then starts with a space.
     */
    public static String formatTimestamp(long timestamp, String format) {
        // 不足11位则认为是秒, 转成毫秒
        if (Long.toString(Math.abs(timestamp)).length() < 11) {
            timestamp = timestamp * 1000;
        }
        if (TextUtils.isEmpty(format)) {
            format = FORMAT_DATE_LEADING_SPACE;
        }

        String dateFormat = FORMAT_YY_MD_HM;
        if (!TextUtils.isEmpty(format)) {
            dateFormat = format;
        }

        SimpleDateFormat formatter = new SimpleDateFormat(dateFormat);
        formatter.setTimeZone(TimeZone.getDefault());
        return formatter.format(timestamp);
    }

    /**
     * 获取当前日期: yyyy-MM-dd
     */
    public static String getTodayDate() {
        return formatTimestamp(getNowMillis(), FORMAT_DATE);
    }

    public static long getNowMillis() {
        return System.currentTimeMillis();
    }

    /**
     * 获取当前时间(GMT+8): HH:mm:ss
     */
    public static String getCurrentTimeGmt8() {
        // The fixed GMT+8 zone makes the result independent of the device's zone setting, unlike
        // formatTimestamp.
        SimpleDateFormat formatter = new SimpleDateFormat("HH:mm:ss");
        formatter.setTimeZone(TimeZone.getTimeZone("GMT+8:00"));
        return formatter.format(getNowMillis());
    }

    /**
     * 获取时间段（根据时间判断）
     */
    public static String getDayPeriod() {
        // Hours 0 to 23 are all covered by the ranges below, so one label is always chosen; for
        // example, hour 13 falls in 12 to 13 and gives 中午.
        Calendar cal = Calendar.getInstance();
        int time = cal.get(Calendar.HOUR_OF_DAY);
        String dayPeriod = "";
        if (time < 5 && time >= 0)
            dayPeriod = "凌晨";
        if (time < 7 && time >= 5)
            dayPeriod = "清晨";
        if (time < 9 && time >= 7)
            dayPeriod = "早上";
        if (time < 12 && time >= 9)
            dayPeriod = "上午";
        if (time < 14 && time >= 12)
            dayPeriod = "中午";
        if (time < 17 && time >= 14)
            dayPeriod = "下午";
        if (time < 19 && time >= 17)
            dayPeriod = "傍晚";
        if (time < 21 && time >= 19)
            dayPeriod = "晚上";
        if (time < 24 && time >= 21)
            dayPeriod = "深夜";
        return dayPeriod;
    }

    /**
     * Returns 0 both for an empty string and for text that does not match the format, so callers
     * cannot tell those apart from the epoch itself. The string is read in the default time zone.
     */
    public static long parseToMillis(String dateTime, String format) {
        SimpleDateFormat sdf = new SimpleDateFormat(format);
        long millis = 0;
        if (TextUtils.isEmpty(dateTime))
            return 0;
        try {
            Date date = sdf.parse(dateTime);
            millis = date.getTime();
        } catch (ParseException e) {
            return 0;
        }
        return millis;
    }

    public static long parseDateTimeToMillis(String dateTime) {
        return parseToMillis(dateTime, "yyyy-MM-dd HH:mm");
    }


    /**
     * 据日期时间判断是否是明天
     */
    public static boolean isTomorrow(String dateTimeStr, String format) {
        // parseWithPattern returns null on a parse failure, and that null is handed on to
        // isTomorrow(Date).
        Date date = parseWithPattern(dateTimeStr, format);
        return isTomorrow(date);
    }
    public static boolean isTomorrow(String dateTimeStr) {
        Date date = parseDateTime(dateTimeStr);
        return isTomorrow(date);
    }

    /**
     * 按 yyyy-MM-dd HH:mm:ss 格式解析时间
     */
    public static Date parseDateTime(String dateTimeStr) {
        Date date = null;
        DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        date = parseWith(dateTimeStr, df);
        return date;
    }
    /**
     * 据日期时间判断是否是明天
     */
    public static boolean isTomorrow(long time) {
        Date date = toDate(time);
        return isTomorrow(date);
    }
    /**
     * Wraps the millisecond value directly with no seconds-to-milliseconds scaling, unlike
     * formatTimestamp.
     */
    public static Date toDate(long time) {
        return new Date(time);
    }

    public static long parseDateToMillis(String dateStr) {
        return parseToMillis(dateStr, "yyyyMMdd");
    }

    /**
     * Date转换
     */
    public static Date parseWithPattern(String dateStr, String pattern) {
        // Prints the stack trace and returns null when the text does not match the pattern.
        try {
            return createFormat(pattern).parse(dateStr);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 日期格式转换
     */
    public static String convertDateFormat(String date, String format) {
        if (TextUtils.isEmpty(date)) {
            return "";
        }
        // The input pattern is picked by length: 16 characters as yyyy-MM-dd HH:mm, 19 as yy-MM-dd
        // HH:mm, anything else as yy-MM-dd. DateFormat.parse(String) needs only a leading match,
        // so the seconds of a 19-character value are left unread.
        String pattern = date.length() == 16 ? "yyyy-MM-dd HH:mm" : date.length() == 19 ? "yy-MM-dd HH:mm" : "yy-MM-dd";
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(format);
        try {
            Date date1 = new SimpleDateFormat(pattern).parse(date);
            return simpleDateFormat.format(date1);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // On a parse failure the original text is returned unchanged rather than an empty string.
        return date;
    }

    public static boolean isSameYear(Long time1, Long time2) {
        return isSameYear(new Date(time1), new Date(time2));
    }

    /**
     * 两个日期的年份是否相同
     */
    public static boolean isSameYear(final Date date1, final Date date2) {
        // Any exception while reading the calendars, such as a null Date, yields false.
        try {
            final Calendar cal1 = Calendar.getInstance();
            cal1.setTime(date1);
            final Calendar cal2 = Calendar.getInstance();
            cal2.setTime(date2);
            return cal1.get(Calendar.YEAR) == cal2.get(Calendar.YEAR);
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * 求给定时间次日(yyyyMMdd)的毫秒数
     */
    public static long getNextDayYmdMillis(long time, int nextDay) {
        Calendar calendar = Calendar.getInstance();
        Date date = new Date(time);
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd");
        try {
            calendar.setTime(date);
            // The time of day is dropped by formatting to yyyyMMdd and parsing back, so the result
            // is local midnight nextDay days later. For example, with nextDay 1, 23:59 on one day
            // gives 00:00 of the next.
            calendar.add(Calendar.DAY_OF_MONTH, nextDay);
            date = calendar.getTime();
            // Returns 0 if any step throws.
            return parseDateToMillis(format.format(date));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * millis转时间
     */
    public static String formatDuration(long millis) {
        return formatDurationText(millis, true);
    }


    /**
     * 时间转为: MM月dd日 HH:mm 格式
     */
    public static String formatMonthDayTime(Long timestamp) {
        Calendar calendar = getCalendar();
        calendar.setTime(new Date(timestamp));
        // Calendar.MONTH counts from 0, hence the +1. Only hour and minute are zero-padded, so
        // 9:07 on the 5th of March gives 3月5日 09:07.
        int month = calendar.get(Calendar.MONTH) + 1;
        int day = calendar.get(Calendar.DATE);
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        int minute = calendar.get(Calendar.MINUTE);
        String m = String.valueOf(minute);
        String h = String.valueOf(hour);
        if (minute < 10) {
            m = "0" + m;
        }

        if (hour < 10) {
            h = "0" + h;
        }
        return month + "月" + day + "日" + " " + h + ":" + m;
    }

    /**
     * 根据日期返回年龄
     */
    public static int getAgeFromBirthday(Date birthday, Context context) {

        // The Context is used only to show the toast for a future birthday, which also makes the
        // method return -1.
        Calendar mCalendar = Calendar.getInstance();
        // 如果生日晚于当前日期，则弹出错误提示。
        if (mCalendar.getTime().before(birthday)) {
            Toast toast = Toast.makeText(context, "出生日期不能在当今日期之后！", Toast.LENGTH_SHORT);
            toast.show();
            return -1;
        }
        int yearNow = mCalendar.get(Calendar.YEAR);
        int monthNow = mCalendar.get(Calendar.MONTH);
        int dayOfMonthNow = mCalendar.get(Calendar.DAY_OF_MONTH);
        mCalendar.setTime(birthday);
        int yearBirth = mCalendar.get(Calendar.YEAR);
        int monthBirth = mCalendar.get(Calendar.MONTH);
        int dayOfMonthBirth = mCalendar.get(Calendar.DAY_OF_MONTH);
        // 计算周岁
        int age = yearNow - yearBirth;
        // 如果当前日期的月份在生日的月份之前，或当前日期的月份和生日月份一致但日数在生日的日数之前，则减一岁。
        if (monthNow <= monthBirth) {
            if (monthNow == monthBirth) {
                if (dayOfMonthNow < dayOfMonthBirth) {
                    age--;
                }
            } else {
                age--;
            }
        }

        return age;
    }

    /**
     * 将时间戳转换成 刚刚/…分钟前/…小时前/…天前 类似的模糊时间的形式
     */
    public static String timeAgo(final long timestamp) {
        // Both values are cut to whole seconds before subtracting, so the thresholds below are in
        // seconds. A timestamp in the future gives a negative difference, which falls under 300
        // and reads 刚刚.
        final long current = getNowMillis() / 1000;
        final long time = timestamp / 1000;
        final long timeago = current - time;

        // Buckets: under 5 minutes, minutes, hours, days up to 31 days (2678400 s), 31-day months
        // up to 372 days (32140800 s), then 372-day years; for example, 7200 s gives 2小时前.
        if (timeago < 300) {
            return "刚刚";
        } else if (timeago < 3600) {
            return (int) timeago / 60 + "分钟前";
        } else if (timeago < 86400) {
            return (int) (timeago / 60 / 60) + "小时前";
        } else if (timeago < 2678400) {
            return (int) (timeago / 60 / 60 / 24) + "天前";
        } else if (timeago < 32140800L) {
            return (int) (timeago / 60 / 60 / 24 / 31) + "月前";
        } else {
            return (int) (timeago / 60 / 60 / 24 / 31 / 12) + "年前";
        }

    }

    public static boolean isSameDay(Long time1, Long time2) {
        return isSameDay(new Date(time1), new Date(time2));
    }

    /**
     * Checks if two dates are on the same day ignoring time.
     *
     * @param date1 the first date, not altered, not null
     * @param date2 the second date, not altered, not null
     * @return true if they represent the same day
     * @throws IllegalArgumentException if either date is <code>null</code>
     */
    public static boolean isSameDay(Date date1, Date date2) {
        if (date1 == null || date2 == null) {
            throw new IllegalArgumentException("The date must not be null");
        }
        Calendar cal1 = Calendar.getInstance();
        cal1.setTime(date1);
        Calendar cal2 = Calendar.getInstance();
        cal2.setTime(date2);
        return isSameDay(cal1, cal2);
    }

    /**
     * <p>
     * Checks if two calendars represent the same day ignoring time. This method compares the values of the era, the year, and the day of year.
     * </p>
     *
     * @param cal1 the first calendar, not altered, not null
     * @param cal2 the second calendar, not altered, not null
     * @return true if they represent the same day
     * @throws IllegalArgumentException if either calendar is <code>null</code>
     */
    public static boolean isSameDay(Calendar cal1, Calendar cal2) {
        if (cal1 == null || cal2 == null) {
            throw new IllegalArgumentException("The date must not be null");
        }
        // Era, year and day of year together identify one calendar day in each calendar's own
        // zone, so two times on the same day in different years never match.
        return (cal1.get(Calendar.ERA) == cal2.get(Calendar.ERA) && cal1.get(Calendar.YEAR) == cal2.get(Calendar.YEAR) && cal1.get(Calendar.DAY_OF_YEAR) == cal2
                .get(Calendar.DAY_OF_YEAR));
    }

    /**
     * Non-positive input returns 1200 without formatting. Positive input goes through
     * formatTimestamp, so values under 11 digits are read as seconds. Hour 0 counts as 24, placing
     * just after midnight last: 00:15 gives 1455 and 09:30 gives 570.
     */
    public static int getMinutesOfDay(long timeMillis) throws ParseException {
        int minutesOfDay = 1200;
        if (timeMillis > 0) {
            String date = formatTimestamp(timeMillis, "HH:mm");
            String[] hourmin = date.split(":");
            if (hourmin != null && hourmin.length > 1) {
                Integer hour = Integer.valueOf(hourmin[0]);
                Integer min = Integer.valueOf(hourmin[1]);
                minutesOfDay = (hour == 0 ? 24 : hour) * 60 + min;
            }
        }
        return minutesOfDay;
    }

    public static String formatDurationText(long millis, boolean is_show_second) {
        // Each unit is what remains after the larger ones are removed, and every unit is printed
        // even when it is zero. For example, 90061000 ms gives 1天1小时1分1秒.
        long day = millis / (24 * 60 * 60 * 1000);
        long hour = (millis / (60 * 60 * 1000) - day * 24);
        long min = ((millis / (60 * 1000)) - day * 24 * 60 - hour * 60);
        long s = (millis / 1000 - day * 24 * 60 * 60 - hour * 60 * 60 - min * 60);

        return day + "天" + hour + "小时" + min + "分" + (is_show_second ? s + "秒" : "");
    }

    /**
     * 据日期时间判断是否是明天
     */
    public static boolean isTomorrow(Date date) {
        // Tomorrow is now plus one calendar day, so any time of day on that date matches.
        Calendar cd = getCalendar();
        cd.setTime(date);
        Calendar tomorrow = getCalendar();
        tomorrow.add(Calendar.DATE, 1);
        return isSameDay(cd, tomorrow);
    }

    /**
     * A new instance per call, because SimpleDateFormat keeps parse state and must not be shared
     * between threads.
     */
    private static SimpleDateFormat createFormat(String pattern) {
        return new SimpleDateFormat(pattern);
    }

    /**
     * Returns null after printing the stack trace when the text does not match df.
     */
    public static Date parseWith(String dateStr, DateFormat df) {
        Date date = null;
        try {
            date = df.parse(dateStr);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return date;
    }

    public static Calendar getCalendar() {
        return Calendar.getInstance();
    }


    /**
     * 毫秒数转换为天时分秒毫秒
     */
    public static String formatMillisDuration(Long millis) {
        Integer second = 1000;
        Integer minute = 60 * second;
        Integer hour = 60 * minute;
        Integer day = 24 * hour;

        // Successive remainders split the value; units that come out as zero are skipped, so 61500
        // ms gives 1分1秒500毫秒 and 0 gives an empty string.
        Long _day = millis / day;
        Long _hour = (millis - _day * day) / hour;
        Long _minute = (millis - _day * day - _hour * hour) / minute;
        Long _second = (millis - _day * day - _hour * hour - _minute * minute) / second;
        Long _millisecond = millis - _day * day - _hour * hour - _minute * minute - _second * second;
        StringBuffer str = new StringBuffer();
        if (_day > 0) {
            str.append(_day + "天");
        }
        if (_hour > 0) {
            str.append(_hour + "小时");
        }
        if (_minute > 0) {
            str.append(_minute + "分");
        }
        if (_second > 0) {
            str.append(_second + "秒");
        }
        if (_millisecond > 0) {
            str.append(_millisecond + "毫秒");
        }
        return str.toString();
    }

    /**
     * <p>
     * Checks if a date is on the day that lies the given number of days from today.
     * </p>
     *
     * @param date   the date, not altered, not null.
     * @param amount the number of days.
     * @return true if the date is on the day that is {@code amount} days from today
     * @throws IllegalArgumentException if the date is <code>null</code>
     */
    public static boolean isWithinDays(Date date, int amount) {
        // Matches a single day, today plus amount, not a range: 0 checks today, -1 yesterday and 2
        // the day after tomorrow.
        if (date == null) {
            throw new IllegalArgumentException("The date must not be null");
        }
        Calendar cal1 = Calendar.getInstance();
        cal1.setTime(date);
        Calendar cal2 = Calendar.getInstance();
        cal2.add(Calendar.DAY_OF_YEAR, amount);
        return isSameDay(cal1, cal2);
    }
}
