/*
 * Holds the band's heart-rate detection switch and its start and end times. Each private field is
 * written only through a setter synchronized on this instance.
 */
package com.calrovia.ble.config;

/**
 * 手环心率检测设置实体类
 */
public class HeartRateDetectionSetting {
    /* 心率检测开关 */
    private boolean enableSwitch;
    /* 心率检测开始时间 */
    private String startTime;
    /* 心率检测结束时间 */
    private String endTime;

    /**
     * The time is stored as given, with no format check or comparison against the end time.
     */
    public synchronized void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public synchronized void setEnableSwitch(boolean enableSwitch) {
        this.enableSwitch = enableSwitch;
    }

    public synchronized void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    @Override
    public String toString() {
        return "HeartRateDetectionSetting [enableSwitch=" + enableSwitch + ", startTime=" + startTime + ", endTime=" + endTime + "]";
    }

}
