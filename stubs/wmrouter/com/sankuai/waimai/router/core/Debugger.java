// Stand-in for WMRouter's Debugger: log and debug switches and the router's log line.
package com.sankuai.waimai.router.core;

import android.util.Log;

public class Debugger {
    private static final String TAG = "WMRouter";
    private static boolean enableLog;
    private static boolean enableDebug;

    /** With debug on, a routing or service error is thrown instead of only logged. */
    public static void setEnableDebug(boolean enable) {
        enableDebug = enable;
    }

    /** With logging on, registrations and starts are logged too. */
    public static void setEnableLog(boolean enable) {
        enableLog = enable;
    }

    public static void info(String message) {
        if (enableLog) Log.i(TAG, message);
    }

    /** Errors are always logged; in debug mode they are also thrown. */
    public static void error(String message, Throwable cause) {
        Log.e(TAG, message, cause);
        if (enableDebug) throw new IllegalStateException(message, cause);
    }
}
