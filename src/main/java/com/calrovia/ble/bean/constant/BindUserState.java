package com.calrovia.ble.bean.constant;

/**
 * User slot named in an unbind notice.
 */
public enum BindUserState {
    USER1(1);

    private final int value;

    BindUserState(int value) {
        this.value = value;
    }

    public int getCommand() {
        return value;
    }
}
