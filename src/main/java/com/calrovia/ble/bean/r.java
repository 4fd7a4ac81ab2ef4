package com.calrovia.ble.bean;

/**
 * DefaultCallConfig under the app's name.
 */
public class r extends DefaultCallConfig {

    public r(String phoneNumber) {
        super(phoneNumber);
    }
}
