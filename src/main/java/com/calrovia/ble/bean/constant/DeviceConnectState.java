package com.calrovia.ble.bean.constant;

/**
 * Connection state of a device session.
 */
public enum DeviceConnectState {
    CONNECTING,
    CONNECTED_GATT,
    CONNECTED_SUCCESS,
    CONNECTED_FAILED,
    DISCONNECTED;
}
