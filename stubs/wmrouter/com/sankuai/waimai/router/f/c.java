// Stand-in for WMRouter's Debugger (obfuscated as f.c): log and debug switches and the router's log line.
package com.sankuai.waimai.router.f;

import android.util.Log;

public class c {
    private static final String TAG = "WMRouter";
    private static boolean enableLog;
    private static boolean enableDebug;

    /** Debugger.setEnableDebug: with debug on, a routing or service error is thrown instead of only logged. */
    public static void a(boolean enable) {
        enableDebug = enable;
    }

    /** Debugger.setEnableLog: with logging on, registrations and starts are logged too. */
    public static void b(boolean enable) {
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
