package com.calrovia.ble.bean.constant;

/**
 * Requests a pairing worker makes of the app (answered through the manager).
 */
public enum OperationCommand {
    CMD_DEVICE_ID(1),
    CMD_RANDOM_NUMBER(2),
    CMD_PAIRED_CONFIRM(3),
    CMD_UNBIND_CONFIRM(4);

    private final int value;

    OperationCommand(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
