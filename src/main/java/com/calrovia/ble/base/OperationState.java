package com.calrovia.ble.base;

/**
 * What a device worker is doing; a worker accepts a connect request only while FREE.
 */
public enum OperationState {
    FREE,
    PAIRING,
    SYNCING,
    CONFIG_WIFI_PASSWORD,
    ENTER_UPGRADE_MODE,
    UPGRADING
}
