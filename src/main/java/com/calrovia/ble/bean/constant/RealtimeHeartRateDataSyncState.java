package com.calrovia.ble.bean.constant;

/**
 * Real-time heart-rate streaming of a pedometer.
 */
public enum RealtimeHeartRateDataSyncState {
    UNKNOWN,
    START,
    STOP;
}
