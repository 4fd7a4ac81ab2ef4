package com.calrovia.ble.base.log;

import com.calrovia.ble.log.LogLevel;

/**
 * One SDK log record: device, text, category, optional detail and whether it must be kept even
 * when detailed logging is off.
 */
public class LogMessage {
    public final String macAddress;
    public final String message;
    public final LogLevel level;
    public final Object extra;
    public final boolean important;

    public LogMessage(String macAddress, String message, LogLevel level, Object extra, boolean important) {
        this.macAddress = macAddress;
        this.message = message;
        this.level = level;
        this.extra = extra;
        this.important = important;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        if (level != null) {
            sb.append('[').append(level).append("] ");
        }
        if (macAddress != null) {
            sb.append(macAddress).append(' ');
        }
        sb.append(message);
        if (extra != null) {
            sb.append(" (").append(extra).append(')');
        }
        return sb.toString();
    }
}
