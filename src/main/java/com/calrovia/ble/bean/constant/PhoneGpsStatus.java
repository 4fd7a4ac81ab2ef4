package com.calrovia.ble.bean.constant;

/**
 * Phone GPS state reported to a pedometer in sports mode.
 */
public enum PhoneGpsStatus {
    Available(0),
    Unavailable(1),
    PositioningFailure(2);

    private final int value;

    PhoneGpsStatus(int value) {
        this.value = value;
    }

    public int getGpsStatus() {
        return value;
    }
}
