package com.calrovia.ble.bean.constant;

/**
 * The app's answer to a scale's pairing confirmation request.
 */
public enum PairedConfirmState {
    PAIRING_SUCCESS(1);

    private final int value;

    PairedConfirmState(int value) {
        this.value = value;
    }

    public int getCommand() {
        return value;
    }
}
