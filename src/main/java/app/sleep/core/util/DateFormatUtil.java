/*
 * Formats a device timestamp given in seconds as "yyyy-MM-dd HH:mm:ss" in the US locale.
 */
package app.sleep.core.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Formats device timestamps (seconds) for the log.
 */
public class DateFormatUtil {
    public static final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);

    public static String format(int seconds) {
        synchronized (dateFormat) {
            // The shared SimpleDateFormat is not thread-safe, so it is locked, and 1000L keeps the
            // millisecond product in long range.
            return dateFormat.format(new Date(seconds * 1000L));
        }
    }
}
