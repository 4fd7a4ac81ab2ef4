// Stand-in for the Sleepace native sleep-algorithm library (JNI): a plain Java analysis that lets the SDK run.
package com.medica.xiangshui.jni;

import com.medica.xiangshui.jni.reston.RestonAlgorithmOut;

/**
 * Plain replacements for the native entry points. filterParse splits the raw pillow wave into a
 * slow (breath) and a fast (heart) component with a moving average; p200A summarises a night of
 * one-minute samples (breath, heart, status, status value) with simple counting rules. The
 * status codes are the pillow's: 2 breath pause, 3 heart pause, 4 body movement, 5 out of bed,
 * 6 turn over.
 */
public class AlgorithmUtils {

    private static final int BREATH_WINDOW = 8;
    private static int[] window = new int[BREATH_WINDOW];
    private static int windowFill;
    private static int windowPos;
    private static long windowSum;

    public static synchronized void filterInit() {
        window = new int[BREATH_WINDOW];
        windowFill = 0;
        windowPos = 0;
        windowSum = 0;
    }

    /**
     * Four values per sample: breath wave, heart wave, and two unused zeros.
     */
    public static synchronized float[] filterParse(int[] raw, int channel) {
        if (raw == null) {
            return new float[0];
        }
        float[] out = new float[raw.length * 4];
        for (int i = 0; i < raw.length; i++) {
            windowSum -= window[windowPos];
            window[windowPos] = raw[i];
            windowSum += raw[i];
            windowPos = (windowPos + 1) % BREATH_WINDOW;
            if (windowFill < BREATH_WINDOW) {
                windowFill++;
            }
            float slow = (float) windowSum / windowFill;
            out[i * 4] = slow;
            out[i * 4 + 1] = raw[i] - slow;
        }
        return out;
    }

    public static synchronized void filterEnd() {
        filterInit();
    }

    public static RestonAlgorithmOut p200A(int[] breath, int[] heart, int[] status, int[] statusValue, int length,
                                           int startTime, int timezone, int sex, String algorithmVer) {
        RestonAlgorithmOut out = new RestonAlgorithmOut();
        out.major = 1;
        out.minor = 0;
        out.minor_2 = 0;
        int n = Math.max(0, Math.min(length, Math.min(Math.min(breath.length, heart.length), Math.min(status.length, statusValue.length))));
        out.breathRateAry_o = copy(breath, n);
        out.heartRateAry_o = copy(heart, n);
        out.statusAry_o = copy(status, n);
        out.statusValueAry_o = copy(statusValue, n);
        out.SleepCycle_plot = new float[n];
        out.SleepFlag_array = new short[n];
        out.SleepStages = new byte[n];

        // the night runs from the first to the last minute spent in bed with a heart rate
        int first = -1;
        int last = -1;
        for (int i = 0; i < n; i++) {
            if (inBed(status[i], heart[i])) {
                if (first < 0) {
                    first = i;
                }
                last = i;
            }
        }
        if (first < 0) {
            out.start_time_final_o = startTime;
            return out;
        }
        int len = last - first + 1;
        out.offset_final_o = first;
        out.len_final_o = len;
        out.start_time_final_o = startTime + first * 60L;

        long breathSum = 0;
        long heartSum = 0;
        int rated = 0;
        out.MdBreathRateMin = Integer.MAX_VALUE;
        out.MdHeartRateMin = Integer.MAX_VALUE;
        boolean wasOut = false;
        for (int i = first; i <= last; i++) {
            int st = status[i] & 7;
            if (st == 5) {
                out.MdLeaveBedAllTime++;
                if (!wasOut) {
                    out.MdLeaveBedCnt++;
                }
                wasOut = true;
                continue;
            }
            wasOut = false;
            if (st == 2) {
                out.MdBreathStopCnt++;
                out.MdBreathStopAllTime++;
            } else if (st == 3) {
                out.MdHeartStopCnt++;
                out.MdHeartStopAllTime++;
            } else if (st == 4) {
                out.MdBodyMoveCnt++;
            } else if (st == 6) {
                out.MdTurnOverCnt++;
            }
            if (breath[i] > 0 && heart[i] > 0) {
                rated++;
                breathSum += breath[i];
                heartSum += heart[i];
                out.MdBreathRateMax = Math.max(out.MdBreathRateMax, breath[i]);
                out.MdBreathRateMin = Math.min(out.MdBreathRateMin, breath[i]);
                out.MdHeartRateMax = Math.max(out.MdHeartRateMax, heart[i]);
                out.MdHeartRateMin = Math.min(out.MdHeartRateMin, heart[i]);
                if (breath[i] < 10) {
                    out.MdBreathRateLowAllTime++;
                } else if (breath[i] > 24) {
                    out.MdBreathRateHigthAllTime++;
                }
                if (heart[i] < 50) {
                    out.MdHeartRateLowAllTime++;
                } else if (heart[i] > 100) {
                    out.MdHeartRateHigthAllTime++;
                }
            }
        }
        if (rated > 0) {
            out.MdAverBreathRate = (int) (breathSum / rated);
            out.MdAverHeartRate = (int) (heartSum / rated);
        } else {
            out.MdBreathRateMin = 0;
            out.MdHeartRateMin = 0;
        }

        // stages: awake near any movement or while out of bed, deep after ten quiet minutes with a
        // heart rate under the night's average, light otherwise
        int quiet = 0;
        boolean asleep = false;
        boolean awakeAgain = false;
        for (int i = first; i <= last; i++) {
            int st = status[i] & 7;
            boolean restless = st == 4 || st == 5 || st == 6 || near(status, i, first, last);
            byte stage;
            if (restless) {
                quiet = 0;
                stage = 0;
            } else {
                quiet++;
                stage = quiet >= 10 && heart[i] > 0 && heart[i] < out.MdAverHeartRate ? (byte) 2 : (byte) 1;
            }
            out.SleepStages[i] = stage;
            out.SleepFlag_array[i] = (short) (st == 5 ? 1 : 0);
            out.SleepCycle_plot[i] = stage == 0 ? 0f : stage == 1 ? -1f : -2f;
            if (stage == 0) {
                out.MdWakeAllTime++;
                if (asleep && !awakeAgain) {
                    out.MdWakeAllTimes++;
                    awakeAgain = true;
                }
            } else {
                if (!asleep) {
                    asleep = true;
                    out.MdFallasleepTime = i - first;
                }
                awakeAgain = false;
                if (stage == 2) {
                    out.MdDeepAllTime++;
                } else {
                    out.MdLightAllTime++;
                }
            }
        }
        out.mdSleepAllTime = out.MdDeepAllTime + out.MdLightAllTime;
        int wakeUp = last;
        while (wakeUp > first && out.SleepStages[wakeUp] == 0) {
            wakeUp--;
        }
        out.MdWakeUpTime = last - wakeUp;
        out.MdDeepSleepPerc = len == 0 ? 0 : out.MdDeepAllTime * 100 / len;
        out.MdLightSleepPerc = len == 0 ? 0 : out.MdLightAllTime * 100 / len;
        out.MdWakeSleepPerc = Math.max(0, 100 - out.MdDeepSleepPerc - out.MdLightSleepPerc);

        // score: 100 less a few points per rule broken
        out.md_body_move_decrease_scale = (short) Math.min(10, out.MdBodyMoveCnt / 10);
        out.md_leave_bed_decrease_scale = (short) Math.min(10, out.MdLeaveBedCnt * 2);
        out.md_wake_cnt_decrease_scale = (short) Math.min(10, out.MdWakeAllTimes);
        out.md_fall_asleep_time_decrease_scale = (short) (out.MdFallasleepTime > 30 ? Math.min(10, (out.MdFallasleepTime - 30) / 10 + 1) : 0);
        out.md_perc_deep_decrease_scale = (short) (out.MdDeepSleepPerc < 20 ? (20 - out.MdDeepSleepPerc) / 4 + 1 : 0);
        out.md_is_sleep_time_long = out.mdSleepAllTime > 9 * 60 ? 1 : 0;
        int hours = out.mdSleepAllTime / 60;
        out.md_sleep_time_decrease_scale = (short) (hours < 6 ? (6 - hours) * 5 : hours > 9 ? (hours - 9) * 3 : 0);
        out.md_breath_stop_decrease_scale = (short) Math.min(10, out.MdBreathStopCnt);
        out.md_heart_stop_decrease_scale = (short) Math.min(10, out.MdHeartStopCnt);
        out.md_heart_low_decrease_scale = (short) Math.min(5, out.MdHeartRateLowAllTime / 30);
        out.md_heart_high_decrease_scale = (short) Math.min(5, out.MdHeartRateHigthAllTime / 30);
        out.md_breath_low_decrease_scale = (short) Math.min(5, out.MdBreathRateLowAllTime / 30);
        out.md_breath_high_decrease_scale = (short) Math.min(5, out.MdBreathRateHigthAllTime / 30);
        out.md_perc_effective_sleep_decrease_scale = (short) (len > 0 && out.mdSleepAllTime * 100 / len < 85
                ? (85 - out.mdSleepAllTime * 100 / len) / 5 + 1 : 0);
        int deduction = out.md_body_move_decrease_scale + out.md_leave_bed_decrease_scale + out.md_wake_cnt_decrease_scale
                + out.md_start_time_decrease_scale + out.md_fall_asleep_time_decrease_scale + out.md_perc_deep_decrease_scale
                + out.md_sleep_time_decrease_scale + out.md_breath_stop_decrease_scale + out.md_heart_stop_decrease_scale
                + out.md_heart_low_decrease_scale + out.md_heart_high_decrease_scale + out.md_breath_low_decrease_scale
                + out.md_breath_high_decrease_scale + out.md_perc_effective_sleep_decrease_scale;
        out.sleepScore = Math.max(0, 100 - deduction);
        return out;
    }

    private static boolean inBed(int status, int heart) {
        return (status & 7) != 5 && heart > 0;
    }

    // movement within two minutes either side
    private static boolean near(int[] status, int i, int first, int last) {
        for (int j = Math.max(first, i - 2); j <= Math.min(last, i + 2); j++) {
            int st = status[j] & 7;
            if (st == 4 || st == 6) {
                return true;
            }
        }
        return false;
    }

    private static int[] copy(int[] src, int n) {
        int[] dst = new int[n];
        System.arraycopy(src, 0, dst, 0, n);
        return dst;
    }
}
