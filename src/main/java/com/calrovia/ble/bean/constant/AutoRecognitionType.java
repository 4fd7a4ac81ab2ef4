/*
 * Gives each automatically recognised sport the integer code getCommand returns: 1 walking, 2
 * running, 3 cycling.
 */
package com.calrovia.ble.bean.constant;

/**
 * Sport a pedometer may recognise automatically.
 */
public enum AutoRecognitionType {
    WALKING(1),
    RUNNING(2),
    CYCLING(3);

    private final int value;

    AutoRecognitionType(int value) {
        this.value = value;
    }

    public int getCommand() {
        return value;
    }
}
