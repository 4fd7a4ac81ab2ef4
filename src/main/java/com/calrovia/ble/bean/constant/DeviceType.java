package com.calrovia.ble.bean.constant;

/**
 * Kinds of device a scan looks for; getValue() is the type code LsDeviceInfo.deviceType carries.
 */
public enum DeviceType {
    WEIGHT_SCALE("01"),
    FAT_SCALE("02"),
    HEIGHT_RULER("03"),
    PEDOMETER("04"),
    SPHYGMOMANOMETER("08"),
    KITCHEN_SCALE("09");

    private final String value;

    DeviceType(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }

    /**
     * The type with this code, or null.
     */
    public static DeviceType fromValue(String value) {
        for (DeviceType type : values()) {
            if (type.value.equalsIgnoreCase(value)) {
                return type;
            }
        }
        return null;
    }
}
