package com.calrovia.ble.bean.constant;

/**
 * User sex; getCommand() is the code the scale and pedometer expect.
 */
public enum SexType {
    MALE(1),
    FEMALE(2);

    private final int value;

    SexType(int value) {
        this.value = value;
    }

    public int getCommand() {
        return value;
    }
}
