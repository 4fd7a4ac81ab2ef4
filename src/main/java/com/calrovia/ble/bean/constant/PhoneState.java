package com.calrovia.ble.bean.constant;

/**
 * Phone call state pushed to a pedometer.
 */
public enum PhoneState {
    IDLE,
    RINGING,
    OFFHOOK;
}
