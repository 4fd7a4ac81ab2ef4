package com.calrovia.ble.bean;

import com.calrovia.ble.bean.constant.VibrationMode;
import com.calrovia.ble.bean.constant.WeekDay;

import java.util.List;

/**
 * One pedometer alarm: "HH:mm", the days it repeats on and how it vibrates; data is the device id
 * it was set for.
 */
public class AlarmClockInfo {
    public String data;
    public boolean enabled;
    public String time;
    public List<WeekDay> repeatDays;
    public VibrationMode vibrationMode;
    public int vibrationDuration;
    public int vibrationIntensity1;
    public int vibrationIntensity2;
}
