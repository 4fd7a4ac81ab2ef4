/*
 * Pedometer reminder kinds; getValue returns codes 0 to 3, with the alarm clock at 0.
 */
package com.calrovia.ble.bean.constant;

/**
 * Kind of pedometer event reminder.
 */
public enum ReminderType {
    AlarmClock(0),
    DrinkWater(1),
    AddMeal(2),
    Sleep(3);

    private final int value;

    ReminderType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
