/*
 * Pedometer screen orientation; getCommand gives 0 for horizontal and 1 for vertical.
 */
package com.calrovia.ble.bean.constant;

/**
 * Screen orientation of a pedometer.
 */
public enum PedometerScreenMode {
    HORIZONTAL(0),
    VERTICAL(1);

    private final int value;

    PedometerScreenMode(int value) {
        this.value = value;
    }

    public int getCommand() {
        return value;
    }
}
