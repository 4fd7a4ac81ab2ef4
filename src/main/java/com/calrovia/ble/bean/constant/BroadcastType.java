package com.calrovia.ble.bean.constant;

/**
 * Which advertisements a scan reports: devices in pairing mode, devices with data to upload, or
 * both.
 */
public enum BroadcastType {
    PAIR,
    NORMAL,
    ALL
}
