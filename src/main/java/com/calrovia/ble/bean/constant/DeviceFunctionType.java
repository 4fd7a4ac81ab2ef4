package com.calrovia.ble.bean.constant;

/**
 * A switchable pedometer function; command is its code in the function-switch packet.
 */
public enum DeviceFunctionType {
    HEARTBEAT(1),
    LIFT_WRIST_POWER_SWITCH(2),
    SCROLL_DISPLAY(3),
    LOW_BATTERY_VIBRATION_REMINDER(4),
    MANUAL_EXERCISE_MODE(5);

    public final int command;

    DeviceFunctionType(int command) {
        this.command = command;
    }
}
