/*
 * Holds an alarm list and its enable flag; the raw List accepts elements of any type.
 */
package com.calrovia.ble.config;

import java.util.List;

public class PedometerAlarmClockSetting {
    /*AlarmClock列表*/
    public List alarmClocks;
    /*current enable state*/
    public boolean enable;

    @Override
    public String toString() {
        return "PedometerAlarmClockSetting [enable=" + enable + ", alarmClocks=" + alarmClocks + "]";
    }

}
