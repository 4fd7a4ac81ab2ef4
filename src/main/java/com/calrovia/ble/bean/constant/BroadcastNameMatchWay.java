package com.calrovia.ble.bean.constant;

/**
 * How a scan filter compares broadcast names.
 */
public enum BroadcastNameMatchWay {
    EQUALS,
    PREFIX,
    CONTAINS;
}
