package com.calrovia.ble.bean.constant;

/**
 * Kind of user setting a device confirmed.
 */
public enum ProductUserInfoType {
    WEIGHT_USER_INFO,
    VIBRATION_VOICE,
    PEDOMETER_USER_INFO,
    PEDOMETER_ALARM_CLOCK;
}
