package com.calrovia.ble.bean.constant;

/**
 * Wrist a pedometer is worn on.
 */
public enum PedometerWearingStyles {
    LEFT(0),
    RIGHT(1);

    private final int value;

    PedometerWearingStyles(int value) {
        this.value = value;
    }

    public int getCommand() {
        return value;
    }
}
