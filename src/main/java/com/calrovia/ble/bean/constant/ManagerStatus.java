package com.calrovia.ble.bean.constant;

/**
 * What the Bluetooth manager is busy with.
 */
public enum ManagerStatus {
    FREE,
    DEVICE_PAIR,
    DEVICE_UNBIND,
    DATA_RECEIVE,
    SYNCING;
}
