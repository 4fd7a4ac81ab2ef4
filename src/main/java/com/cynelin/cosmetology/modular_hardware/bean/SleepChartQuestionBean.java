package com.cynelin.cosmetology.modular_hardware.bean;

/**
 * What happened at one point of the sleep curve: an abnormal heart or breath rate (status other
 * than 0), and whether the user fell asleep or woke up there.
 */
public class SleepChartQuestionBean {
    private final int heartRateStatus;
    private final int breathRateStatus;
    private final int fallSleepStatus;
    private final int wakeupTimeStatus;

    public SleepChartQuestionBean(int heartRateStatus, int breathRateStatus, int fallSleepStatus, int wakeupTimeStatus) {
        this.heartRateStatus = heartRateStatus;
        this.breathRateStatus = breathRateStatus;
        this.fallSleepStatus = fallSleepStatus;
        this.wakeupTimeStatus = wakeupTimeStatus;
    }

    public int getHeartRateStatus() {
        return heartRateStatus;
    }

    public int getBreathRateStatus() {
        return breathRateStatus;
    }

    public int getFallSleepStatus() {
        return fallSleepStatus;
    }

    public int getWakeupTimeStatus() {
        return wakeupTimeStatus;
    }
}
