package com.calrovia.ble.bean.constant;

/**
 * Result of writing a configuration (Wi-Fi) to a device.
 */
public enum DeviceConfigState {
    CONFIG_SUCCESS,
    CONFIG_FAILURE;
}
