package com.calrovia.ble.bean.bmp;

/**
 * Whether the blood pressure monitor shows the result on its display (byte 10 of the
 * measurement time interval characteristic 8A01).
 */
public enum BMPDisplayState {
    HIDE(0),
    SHOW(1);

    private final int value;

    BMPDisplayState(int value) {
        this.value = value;
    }

    public int getStatus() {
        return value;
    }

    /** The state with this code, or null for an unknown code. */
    public static BMPDisplayState getDisplayState(int value) {
        for (BMPDisplayState state : values()) {
            if (state.value == value) {
                return state;
            }
        }
        return null;
    }
}
