package com.calrovia.ble.bean.constant;

/**
 * Distance unit shown by a pedometer.
 */
public enum LengthUnit {
    KILOMETER(0),
    MILE(1);

    private final int value;

    LengthUnit(int value) {
        this.value = value;
    }

    public int getCommand() {
        return value;
    }
}
