/*
 * Maps each heart-rate detection mode to the code getCommand returns: 0 off, 1 on, 2 intelligent.
 */
package com.calrovia.ble.bean.constant;

/**
 * When a pedometer measures heart rate.
 */
public enum HeartRateDetectionMode {
    OFF(0),
    ON(1),
    INTELLIGENT(2);

    private final int value;

    HeartRateDetectionMode(int value) {
        this.value = value;
    }

    public int getCommand() {
        return value;
    }
}
