package com.calrovia.ble.log;

import java.io.File;
import java.io.FileFilter;

/**
 * Accepts files whose names are log file names.
 */
final class LogFileFilter implements FileFilter {
    @Override
    public boolean accept(File file) {
        // Only the name is checked, so any entry with a log-style name passes.
        return LogFileUtil.isLogFile(file.getName());
    }
}
