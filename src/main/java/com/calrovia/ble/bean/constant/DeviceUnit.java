package com.calrovia.ble.bean.constant;

/**
 * Pressure unit of a blood-pressure monitor.
 */
public enum DeviceUnit {
    MMHG(0),
    KPA(1);

    private final int value;

    DeviceUnit(int value) {
        this.value = value;
    }

    public int getUnitValue() {
        return value;
    }
}
