/*
 * Logs SDK lines to logcat, to an appended file, or both, switched by two flags that start as
 * console on and file off. getCaller finds the code that called into the logger's caller.
 */
package sdk.logging.core.util;

import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * The Bluetooth SDKs' logger: each line goes to logcat and/or to a log file in the cache
 * directory, as switched by the app.
 */
public class Logger2 {
    private static final String TAG = "BleSdk";
    private static volatile boolean consoleEnabled = true;
    private static volatile boolean fileEnabled = false;
    /**
     * Only used inside the synchronized writeToFile, so its format calls never overlap.
     */
    private static final SimpleDateFormat TIME = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US);

    public static void setConsoleEnabled(boolean enabled) {
        consoleEnabled = enabled;
    }

    public static void setFileEnabled(boolean enabled) {
        fileEnabled = enabled;
    }

    public static void log(Object message) {
        // A null message is logged as the text "null".
        String text = String.valueOf(message);
        if (consoleEnabled) {
            Log.i(TAG, text);
        }
        if (fileEnabled) {
            writeToFile(text);
        }
    }

    /**
     * "Class.method(File:line)" of the code that called into the logger's caller.
     */
    public static String getCaller() {
        StackTraceElement[] stack = Thread.currentThread().getStackTrace();
        // Frames of Logger2 and Thread are skipped. For the stack Thread.getStackTrace,
        // Logger2.getCaller, X.foo, Y.bar, the first other frame is X.foo at i = 2, and Y.bar at i
        // = 3 is returned.
        for (int i = 1; i < stack.length; i++) {
            String cls = stack[i].getClassName();
            if (!cls.equals(Logger2.class.getName()) && !cls.equals(Thread.class.getName())) {
                if (i + 1 < stack.length) {
                    StackTraceElement e = stack[i + 1];
                    return e.getClassName() + "." + e.getMethodName() + "(" + e.getFileName() + ":" + e.getLineNumber() + ")";
                }
                break;
            }
        }
        // Empty when no frame follows the first outside caller.
        return "";
    }

    public static File getLogFile() {
        return new File(System.getProperty("java.io.tmpdir"), "ble-sdk.log");
    }

    /**
     * The file is reopened in append mode for each line; synchronized keeps lines from different
     * threads whole.
     */
    private static synchronized void writeToFile(String text) {
        FileWriter writer = null;
        try {
            writer = new FileWriter(getLogFile(), true);
            writer.write(TIME.format(new Date()) + " " + text + "\n");
        } catch (IOException e) {
            // A write failure only becomes a logcat warning, so logging never throws from here.
            Log.w(TAG, "log file: " + e.getMessage());
        } finally {
            if (writer != null) {
                try {
                    writer.close();
                } catch (IOException ignored) {
                }
            }
        }
    }
}
