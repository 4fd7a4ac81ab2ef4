package com.calrovia.ble.bean.constant;

/**
 * Kind of setting written to or reported by a device.
 */
public enum DeviceConfigInfoType {
    CLEAR_USER_RECORDS,
    UPDATE_DEVICE_UNIT,
    A5_PEDOMETER_USER_INFO,
    A5_PEDOMETER_ALARM_CLOCK,
    A5_PEDOMETER_ANTI_LOST,
    A5_PEDOMETER_SEDENTARY,
    A5_HEART_RATE_DETECTION,
    PEDOMETER_INCOMING_CALL_MESSAGE,
    A6_WEIGHT_SCALE_USER_INFO,
    A6_WEIGHT_SCALE_UNIT,
    A6_WEIGHT_SCALE_TARGET,
    A6_WEIGHT_SCALE_TIME;
}
