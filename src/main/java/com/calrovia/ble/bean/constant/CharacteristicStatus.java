package com.calrovia.ble.bean.constant;

/**
 * GATT operation a session asked for, and its completion.
 */
public enum CharacteristicStatus {
    UNKNOWN,
    READ_CHARACTERISTIC,
    READ_DONE,
    WRITE_CHARACTERISTIC,
    ENABLE_CHARACTERISTIC,
    ENABLE_DONE,
    DISABLE_CHARACTERISTIC,
    DISABLE_DONE;
}
