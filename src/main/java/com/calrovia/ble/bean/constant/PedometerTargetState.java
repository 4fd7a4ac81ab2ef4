package com.calrovia.ble.bean.constant;

/**
 * Kind of daily target a pedometer tracks.
 */
public enum PedometerTargetState {
    STEP(1),
    CALORIES_KAL(2),
    DISTANCE_M(3),
    EXERCISE_AMOUNT(4);

    private final int value;

    PedometerTargetState(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
