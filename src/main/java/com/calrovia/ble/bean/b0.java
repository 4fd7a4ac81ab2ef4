package com.calrovia.ble.bean;

/**
 * DeviceUserInfo under the app's name: a() device id, b() user name, c() user number.
 */
public class b0 extends DeviceUserInfo {

    public b0(int userNumber, String userName) {
        super(userNumber, userName);
    }

    public String a() {
        return deviceId;
    }

    public String b() {
        return userName == null ? "" : userName;
    }

    public int c() {
        return userNumber;
    }
}
