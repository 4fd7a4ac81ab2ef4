// Stand-in for the Sleepace native sleep-algorithm library: its result record.
package com.medica.xiangshui.jni.reston;

/**
 * Result of one night's analysis. Times are in minutes, rates per minute, percentages 0..100.
 * The arrays cover the whole input; offset_final_o/len_final_o select the night inside them.
 */
public class RestonAlgorithmOut {
    public int major;
    public int minor;
    public int minor_2;

    public int offset_final_o;
    public int len_final_o;
    public long start_time_final_o;

    public int MdAverBreathRate;
    public int MdAverHeartRate;
    public int MdBreathRateMax;
    public int MdBreathRateMin;
    public int MdHeartRateMax;
    public int MdHeartRateMin;
    public int MdBreathStopCnt;
    public int MdBreathStopAllTime;
    public int MdHeartStopCnt;
    public int MdHeartStopAllTime;
    public int MdBreathRateLowAllTime;
    public int MdBreathRateHigthAllTime;
    public int MdHeartRateLowAllTime;
    public int MdHeartRateHigthAllTime;
    public int MdBodyMoveCnt;
    public int MdTurnOverCnt;
    public int MdLeaveBedCnt;
    public int MdLeaveBedAllTime;
    public int MdFallasleepTime;
    public int mdSleepAllTime;
    public int MdDeepAllTime;
    public int MdLightAllTime;
    public int MdRemAllTime;
    public int MdWakeAllTime;
    public int MdWakeAllTimes;
    public int MdWakeUpTime;
    public int MdDeepSleepPerc;
    public int MdLightSleepPerc;
    public int MdRemSleepPerc;
    public int MdWakeSleepPerc;
    public int sleepScore;

    public short md_body_move_decrease_scale;
    public short md_leave_bed_decrease_scale;
    public short md_wake_cnt_decrease_scale;
    public short md_start_time_decrease_scale;
    public short md_fall_asleep_time_decrease_scale;
    public short md_perc_deep_decrease_scale;
    public short md_sleep_time_decrease_scale;
    public int md_is_sleep_time_long;
    public short md_breath_stop_decrease_scale;
    public short md_heart_stop_decrease_scale;
    public short md_heart_low_decrease_scale;
    public short md_heart_high_decrease_scale;
    public short md_breath_low_decrease_scale;
    public short md_breath_high_decrease_scale;
    public short md_perc_effective_sleep_decrease_scale;

    public float[] SleepCycle_plot;
    public short[] SleepFlag_array;
    public byte[] SleepStages;
    public int[] breathRateAry_o;
    public int[] heartRateAry_o;
    public int[] statusAry_o;
    public int[] statusValueAry_o;

    @Override
    public String toString() {
        return "RestonAlgorithmOut{offset=" + offset_final_o + ", len=" + len_final_o + ", score=" + sleepScore
                + ", sleep=" + mdSleepAllTime + "min, deep=" + MdDeepAllTime + ", light=" + MdLightAllTime
                + ", wake=" + MdWakeAllTime + ", hr=" + MdAverHeartRate + ", br=" + MdAverBreathRate + "}";
    }
}
