package com.calrovia.ble.bean.constant;

/**
 * Clock format shown by a pedometer.
 */
public enum HourSystem {
    HOUR_24(0),
    HOUR_12(1);

    private final int value;

    HourSystem(int value) {
        this.value = value;
    }

    public int getCommand() {
        return value;
    }
}
