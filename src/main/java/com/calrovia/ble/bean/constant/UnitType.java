package com.calrovia.ble.bean.constant;

/**
 * Weight unit; getCommand() is the unit code of the user-info packets.
 */
public enum UnitType {
    UNIT_KG(0),
    UNIT_LB(1),
    UNIT_ST(2);

    private final int value;

    UnitType(int value) {
        this.value = value;
    }

    public int getCommand() {
        return value;
    }
}
