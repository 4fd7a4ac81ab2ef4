package com.calrovia.ble.bean.constant;

/**
 * Remote-control command pushed by a device.
 */
public enum RemoteControlCmd {
    Unknown,
    TakePictures,
    PlayMusic,
    PauseMusic,
    NextMusic,
    PreviousMusic,
    PhoneLocation,
    EmergencyAlarm;
}
