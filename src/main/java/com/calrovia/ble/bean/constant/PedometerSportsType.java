/*
 * Sport modes a pedometer records; getSportMode returns codes 0 to 15, and each code equals its
 * constant's position in declaration order.
 */
package com.calrovia.ble.bean.constant;

/**
 * Sport mode a pedometer records.
 */
public enum PedometerSportsType {
    UNKNOWN(0),
    RUNNING(1),
    AEROBIC_SPORT(2),
    AEROBIC_SPORT_6(3),
    AEROBIC_SPORT_12(4),
    CYCLING(5),
    BADMINTON(6),
    BASKETBALL(7),
    FOOTBALL(8),
    VOLLEYBALL(9),
    PING_PONG(10),
    YOGA(11),
    BODY_BUILDING(12),
    TAI_CHI(13),
    FITNESS_DANCE(14),
    RUNNABLE_NEW(15);

    private final int value;

    PedometerSportsType(int value) {
        this.value = value;
    }

    public int getSportMode() {
        return value;
    }
}
