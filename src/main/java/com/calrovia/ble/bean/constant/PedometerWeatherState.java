/*
 * Weather a pedometer shows; getCommand returns codes 0 to 3 in declaration order, starting with
 * sunny.
 */
package com.calrovia.ble.bean.constant;

/**
 * Weather shown by a pedometer.
 */
public enum PedometerWeatherState {
    SUNNY(0),
    CLOUDY(1),
    RAINY(2),
    SNOWY(3);

    private final int value;

    PedometerWeatherState(int value) {
        this.value = value;
    }

    public int getCommand() {
        return value;
    }
}
