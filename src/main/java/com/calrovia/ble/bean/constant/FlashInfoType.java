package com.calrovia.ble.bean.constant;

/**
 * Which memory of a device a flash-info request addresses.
 */
public enum FlashInfoType {
    BLUETOOTH_CHIP(0),
    EXTERNAL_FALSH_CHIP(1),
    EXTERNAL_MCU_FLASH_CHIP(2);

    private final int value;

    FlashInfoType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
