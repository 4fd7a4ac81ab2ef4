package com.calrovia.ble.bean.constant;

/**
 * How a device id is registered on an A6 scale.
 */
public enum DeviceRegisterState {
    NORMAL_UNREGISTER(0);

    private final int value;

    DeviceRegisterState(int value) {
        this.value = value;
    }

    public int getCommand() {
        return value;
    }
}
