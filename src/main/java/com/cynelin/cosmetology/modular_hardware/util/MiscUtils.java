/*
 * Static helpers shared across the module. The helpers are a process-wide cache of object lists
 * keyed case-insensitively, hex and byte conversions, "HH:mm" parsing, turning hour/minute or full
 * dates into epoch seconds or a 4-byte hex timestamp, rounding, and formatting second counts as
 * "hr/min" text. The cache methods share one static map: addToCache and getCachedList resolve keys
 * through findKeyIgnoreCase, and clearCache swaps in a fresh map.
 */
package com.cynelin.cosmetology.modular_hardware.util;

import android.text.TextUtils;

import java.math.BigDecimal;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

public class MiscUtils {

    /**
     * Maps a key to the list of items added under it. Keys differing only in letter case share one
     * entry, stored under the spelling first added.
     */
    private static Map<String, List<Object>> cache = new HashMap<>();


  public static void clearCache(){
    // Replaces the map rather than clearing it, so lists handed out earlier are left intact.
    cache = new HashMap<>();
  }

    /**
     * Returns null when the cache is empty or no key matches ignoring case.
     */
    public static List<Object> getCachedList(String cacheKey) {
        if (cache.size() == 0) {
            return null;
        } else {
            return cache.get(findKeyIgnoreCase(cacheKey));
        }
    }

    /**
     * Appends the item to the existing list for the key, or to a new list, and stores it under the
     * existing key's spelling so no case-variant duplicate key is created.
     */
    public static void addToCache(String cacheKey, Object fieldListItem) {
        List<Object> cachedList = getCachedList(cacheKey);
        if (cachedList == null) {
            cachedList = new ArrayList<>();
        }
        String key = findKeyIgnoreCase(cacheKey);
        cachedList.add(fieldListItem);
        cache.remove(key);
        cache.put(key, cachedList);
    }

    /**
     * Returns the stored key equal to cacheKey ignoring case, or cacheKey itself when there is
     * none. If several stored keys match, the last one in HashMap iteration order wins. Null or
     * empty keys are returned unchanged.
     */
    private static String findKeyIgnoreCase(String cacheKey) {
        if (TextUtils.isEmpty(cacheKey)) {
            return cacheKey;
        }
        if (cache != null && cache.size() != 0) {
            String key = cacheKey;
            for (String existingKey : cache.keySet()) {
                if (existingKey != null) {
                    if (existingKey.equalsIgnoreCase(cacheKey)) {
                        key = existingKey;
                    }
                }
            }
            return key;
        } else {
            return cacheKey;
        }
    }

    /**
     * 将16进制的字符串转换成字节数组（截取字符串，然后转成byte）
     *
     * @param hexStr 16进制的字符串
     * @return 字节数组
     */
    public static byte[] hexToBytes(String hexStr) {
        if (hexStr == null || hexStr.equals("")) {
            return null;
        }
        hexStr = hexStr.toUpperCase();
        int length = hexStr.length() / 2;
        char[] hexChars = hexStr.toCharArray();
        byte[] d = new byte[length];
        for (int i = 0; i < length; i++) {
            int pos = i * 2;
            d[i] = (byte) (hexCharToByte(hexChars[pos]) << 4 | hexCharToByte(hexChars[pos + 1]));
        }
        return d;
    }

    /**
     * 将字节byte[]转成16进制的字符串
     *
     * @param bytes 要转换的字节数组
     * @return 16进制的字符串
     */
    public static String bytesToHexString(byte[] bytes) {
        String result = "";
        if (bytes == null) {
            return "";
        }
        for (int i = 0; i < bytes.length; i++) {
            String hexString = Integer.toHexString(bytes[i] & 0xFF);
            if (hexString.length() == 1) {
                result = result + '0' + hexString;
            } else {
                result = result + hexString;
            }
            if (i < bytes.length - 1) {
                result = result + '-';
            }
        }
        return result.toUpperCase();
    }

    /**
     * 将16进制字符转换成byte
     *
     * @param c char
     * @return byte
     */
    public static byte hexCharToByte(char c) {
        return (byte) "0123456789ABCDEF".indexOf(c);
    }


    /**
     * 取出时间中的分钟，如01:27
     *
     * @param time
     */
    public static int parseMinute(String time) {
        if (TextUtils.isEmpty(time)) {
            return 0;
        }
        return Integer.parseInt(time.substring(time.lastIndexOf(":") + 1));
    }

    /**
     * 将倒数四位的时间转成小时，如01:27
     *
     * @param time
     */
    public static int parseHour(String time) {
        if (TextUtils.isEmpty(time)) {
            return 0;
        }
        return Integer.parseInt(time.substring(0, time.lastIndexOf(":")));
    }

    /**
     * Sets today's UTC date at hour:minute (seconds and milliseconds keep the current values),
     * then adds the default zone's current offset in milliseconds. The seconds are written as 8
     * hex digits and turned into 4 big-endian bytes. For example, at UTC+8 this adds 28800
     * seconds.
     */
    public static byte[] timeToUtcHexBytes(int hour, int minute) {
        Calendar cal = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        cal.set(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH), hour, minute);
        long time = (cal.getTimeInMillis() + MiscUtils.getTimeZoneOffset()) / 1000;
        String hexString = String.format("%08X", time);
        return MiscUtils.hexToBytes(hexString);
    }


    /**
     * 将今天的指定时分转成unix秒数
     *
     * @param hour
     * @param minutes
     */
    public static long todayTimeToUnixSeconds(int hour, int minutes) {
        Calendar calendar = Calendar.getInstance();
        calendar.set(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH), hour, minutes);
        return calendar.getTimeInMillis() / 1000;
    }

    /**
     * 将yyyy-MM-dd HH:mm时间类型转成秒数
     *
     * @param year
     * @param month
     * @param day
     * @param hour
     * @param minutes
     */
    public static long dateTimeToUnixSeconds(int year, int month, int day, int hour, int minutes) {
        Calendar calendar = Calendar.getInstance();
        calendar.set(year, month, day, hour, minutes);
        return calendar.getTimeInMillis() / 1000;
    }

    /**
     * Replaces brackets with CRLF and adds CRLF after every comma, including commas inside strings
     * or nested objects.
     */
    public static String prettifyJsonArray(String jsonArrayString) {
        return jsonArrayString
                .replace("[", "\r\n")
                .replace(",", ",\r\n")
                .replace("]", "\r\n");
    }

    /**
     * Offset of the default zone at the current instant, in milliseconds, including any daylight
     * saving.
     */
    public static int getTimeZoneOffset() {
        TimeZone defaultZone = TimeZone.getDefault();
        Calendar gregorianCalendar = GregorianCalendar.getInstance(defaultZone);
        long currentTime = gregorianCalendar.getTimeInMillis();
        return defaultZone.getOffset(currentTime);
    }

    /**
     * 格式化成相应精度的数
     */
    public static double roundToScale(String value, int scale) {
        if (value == null) {
            return 0D;
        }
        try {
            BigDecimal bigDecimal = new BigDecimal(value);
            bigDecimal = bigDecimal.setScale(scale, 4);
            return bigDecimal.doubleValue();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0D;
    }


    /**
     * calculate percent of duration
     *
     * @param time
     * @return percent xx hr xx min xx%
     */
    public static String formatDurationPercent(long time, long total) {
        NumberFormat nt = NumberFormat.getInstance();
        nt.setMaximumFractionDigits(0);

        String percent = nt.format(((float) time / total) * 100);

        if (time - 60 * 60 >= 0) {
            return (time / 3600) + " hr " + (time % 3600 / 60) + " min " + percent + "%";
        } else if (time >= 60) {
            return " 0 hr " + (time / 60) + " min " + percent + "%";
        } else {
            return " 0 hr " + (time / 60) + " min " + percent + "%";
        }

    }

    /**
     * convert seconds to text
     *
     * @param time
     * @return  xx hr xx min
     */
    public static String formatDuration(long time) {
        if (time - 60 * 60 >= 0) {
            return (time / 3600) + " hr " + (time % 3600 / 60) + " min ";
        } else if (time >= 60) {
            return " 0 hr " + (time / 60) + " min ";
        } else {
            return " 0 hr " + (time / 60) + " min ";
        }
    }
}
