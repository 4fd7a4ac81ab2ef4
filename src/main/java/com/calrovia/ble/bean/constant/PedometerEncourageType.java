/*
 * Targets an encouragement can refer to; getCommand returns codes 1 to 3, each one more than the
 * constant's ordinal.
 */
package com.calrovia.ble.bean.constant;

/**
 * Target an encouragement refers to.
 */
public enum PedometerEncourageType {
    STEP(1),
    CALORIE(2),
    DISTANCE(3);

    private final int value;

    PedometerEncourageType(int value) {
        this.value = value;
    }

    public int getCommand() {
        return value;
    }
}
