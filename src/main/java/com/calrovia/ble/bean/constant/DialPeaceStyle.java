/*
 * Maps each watch-face style to the number getCommand returns, 1 to 3 in declaration order.
 */
package com.calrovia.ble.bean.constant;

/**
 * Watch-face style of a pedometer.
 */
public enum DialPeaceStyle {
    STYLE1(1),
    STYLE2(2),
    STYLE3(3);

    private final int value;

    DialPeaceStyle(int value) {
        this.value = value;
    }

    public int getCommand() {
        return value;
    }
}
