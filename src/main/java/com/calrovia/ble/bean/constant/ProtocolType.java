package com.calrovia.ble.bean.constant;

/**
 * Protocol a device speaks, named as LsDeviceInfo.protocolType carries it.
 */
public enum ProtocolType {
    UNKNOWN,
    A3,
    A3_1,
    A3_3,
    A5,
    A6,
    STANDARD,
    GENERIC_FAT,
    KITCHEN_PROTOCOL,
    BLOOD_PRESSURE_COMMAND_START_PROTOCOL,
    UPGRADE,
    WECHAT,
    WECHAT_PEDOMETER,
    WECHAT_CALL_PEDOMETER,
    WECHAT_WEIGHT_SCALE,
    WECHAT_GLUCOSE_METER;
}
