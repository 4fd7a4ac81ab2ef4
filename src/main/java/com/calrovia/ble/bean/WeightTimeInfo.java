package com.calrovia.ble.bean;

/**
 * Time settings written to an A6 scale: the date (UTC seconds), an alarm hour and a weighing plan
 * (start minute of the day and five plan slots). Each part is sent only when its has* flag is set.
 */
public class WeightTimeInfo {
    public boolean hasDate;
    public int date;
    public boolean hasAlarm;
    public int alarm;
    public boolean hasPlan;
    public int planStart;
    public int planA;
    public int planB;
    public int planC;
    public int planD;
    public int planE;
}
