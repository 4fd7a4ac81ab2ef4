/*
 * Maps each pedometer display language to the code getLanguageCode returns: 0 Chinese, 1 English.
 */
package com.calrovia.ble.bean.constant;

/**
 * Display language of a pedometer.
 */
public enum DeviceLanguage {
    CHINESE(0),
    ENGLISH(1);

    private final int value;

    DeviceLanguage(int value) {
        this.value = value;
    }

    public int getLanguageCode() {
        return value;
    }
}
