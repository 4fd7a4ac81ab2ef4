/*
 * Pages a pedometer can show; getCommand returns codes 0 to 4, which match the declaration order.
 */
package com.calrovia.ble.bean.constant;

/**
 * A page a pedometer can show.
 */
public enum PedometerPage {
    TIME(0),
    STEP(1),
    CALORIES(2),
    DISTANCE(3),
    HEART_RATE(4);

    private final int value;

    PedometerPage(int value) {
        this.value = value;
    }

    public int getCommand() {
        return value;
    }
}
