package com.calrovia.ble.bean;

/**
 * An alarm clock the app set for a pedometer; deviceId names the device it belongs to.
 */
public class PedometerAlarmClock {
    public String deviceId;
}
