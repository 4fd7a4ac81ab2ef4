package com.calrovia.ble.bean.constant;

/**
 * Whether a device offers the incoming-call service.
 */
public enum CallerServiceState {
    AVAILABLE,
    UNAVAILABLE;
}
