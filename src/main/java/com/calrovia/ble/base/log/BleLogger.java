package com.calrovia.ble.base.log;

import sdk.logging.core.util.Logger2;

/**
 * Console log of the SDK classes: caller's class, level (1 error, 2 warning, 3 info) and text.
 */
public class BleLogger {
    private static volatile boolean quiet;

    /**
     * Mutes information lines during a bulk transfer (for example firmware frames); errors and
     * warnings still go through.
     */
    public static void beginQuietSection() {
        quiet = true;
    }

    public static void endQuietSection() {
        quiet = false;
    }

    public static void log(Object caller, String message, int level) {
        if (quiet && level > 2) {
            return;
        }
        String tag = caller == null ? "" : (caller instanceof Class ? ((Class<?>) caller) : caller.getClass()).getSimpleName();
        String prefix = level <= 1 ? "E/" : level == 2 ? "W/" : "I/";
        Logger2.log(prefix + tag + ": " + message);
    }
}
