package app.util;

import java.util.TimeZone;

/**
 * Phone time zone as the pillow protocol carries it.
 */
public class TimeUtil {

    /**
     * Offset of the phone's zone from UTC right now, in seconds (daylight time included).
     */
    public static int getTimeZoneOffset() {
        return TimeZone.getDefault().getOffset(System.currentTimeMillis()) / 1000;
    }
}
