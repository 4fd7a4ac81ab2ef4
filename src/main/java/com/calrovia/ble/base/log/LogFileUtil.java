package com.calrovia.ble.base.log;

import com.calrovia.ble.log.LogLevel;

import sdk.logging.core.util.Logger2;

/**
 * The SDK's log sink: every record goes to the SDK logger (console and/or file, as the app sets
 * it). Records not marked important are kept only while detailed logging is on.
 */
public class LogFileUtil {
    private static final LogFileUtil instance = new LogFileUtil();
    private volatile boolean detailed = true;

    public static LogFileUtil getInstance() {
        return instance;
    }

    public void setDetailed(boolean detailed) {
        this.detailed = detailed;
    }

    public void saveLog(String macAddress, LogLevel level, boolean important, String message, Object extra) {
        saveLog(new LogMessage(macAddress, message, level, extra, important));
    }

    public void saveLog(LogMessage log) {
        if (log == null || (!log.important && !detailed)) {
            return;
        }
        Logger2.log("BleSdk " + log);
    }
}
