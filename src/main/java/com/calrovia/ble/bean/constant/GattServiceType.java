package com.calrovia.ble.bean.constant;

/**
 * Which services a data sync enables.
 */
public enum GattServiceType {
    ALL,
    CALL_SERVICE,
    USER_DEFINED;
}
