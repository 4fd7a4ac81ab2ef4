package com.calrovia.ble.base.manager;

import com.calrovia.ble.base.log.LogFileUtil;
import com.calrovia.ble.base.log.LogMessage;
import com.calrovia.ble.log.LogLevel;

/**
 * Base of the SDK's managers, parsers and workers: builds log records and hands them to the SDK
 * log sink.
 */
public abstract class BaseManager {

    public LogMessage newLog(String macAddress, String message, LogLevel level, Object extra, boolean important) {
        return new LogMessage(macAddress, message, level, extra, important);
    }

    /**
     * A record about the object itself; level 1 is an error, 2 a warning, 3 information.
     */
    public LogMessage newLog(String message, int level) {
        LogLevel category = level <= 1 ? LogLevel.Program_Exception : level == 2 ? LogLevel.Warning_Message : LogLevel.Operating_Msg;
        return new LogMessage(null, getClass().getSimpleName() + ": " + message, category, null, level <= 2);
    }

    public void record(LogMessage log) {
        LogFileUtil.getInstance().saveLog(log);
    }
}
