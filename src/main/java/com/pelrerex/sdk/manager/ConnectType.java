package com.pelrerex.sdk.manager;

/**
 * Transport a device manager last connected over.
 */
public enum ConnectType {
    BLE,
    TCP
}
