/*
 * Runs the native sleep algorithm over one record's per-sample breath, heart, status and
 * status-value arrays and turns its output into an Analysis. Summary metrics are copied across,
 * and each positive score deduction is gathered into a typed array. The per-sample output is then
 * cut to the window (offset, length) that the algorithm returns. The cut arrays are written back
 * into the caller's Detail, and the new start time and count go into the caller's Summary, so both
 * inputs are changed in place. Status codes in the window are finally split into four per-kind
 * arrays.
 */
package app.sleep.report;

import sdk.logging.core.util.Logger2;
import com.medica.xiangshui.jni.AlgorithmUtils;
import com.medica.xiangshui.jni.reston.RestonAlgorithmOut;
import com.pelrerex.sdk.p200a.domain.Analysis;
import com.pelrerex.sdk.p200a.domain.Detail;
import com.pelrerex.sdk.p200a.domain.Summary;

import java.util.ArrayList;

public class SleepReport {
    /**
     * Returns null when either input is null; otherwise it always returns a populated Analysis.
     * sex is passed unchanged to the algorithm.
     */
    public static Analysis buildAnalysis(Summary summary, Detail detail, int sex) {
        Analysis analysis;
        if (summary == null || detail == null) {
            return null;
        }
        int startTime = summary.getStartTime();
        int timezone = summary.getTimezone();
        Logger2.log((Object) ("analysData startTime:" + startTime + ",timezone:" + timezone + ",sex:" + sex + ",algorithmVer:" + summary.getArithmeticVer()));
        // The sample count handed to the algorithm is taken from the breath-rate array alone, so
        // the other three detail arrays are expected to be at least that long.
        RestonAlgorithmOut out = AlgorithmUtils.p200A(detail.getBreathRate(), detail.getHeartRate(), detail.getStatus(), detail.getStatusValue(), detail.getBreathRate().length, startTime, timezone, sex, summary.getArithmeticVer());
        Logger2.log((Object) ("analysData res:" + out));
        Analysis result = new Analysis();
        // Builds a dotted version from the three output parts, for example major 2, minor 1 and
        // minor_2 3 give "2.1.3".
        result.setAlgorithmVer(out.major + "." + out.minor + "." + out.minor_2);
        result.setBreathPauseTimes(out.MdBreathStopCnt);
        result.setBreathPauseAllTime(out.MdBreathStopAllTime);
        result.setFallAlseepAllTime(out.MdFallasleepTime);
        result.setAvgBreathRate(out.MdAverBreathRate);
        result.setAvgHeartRate(out.MdAverHeartRate);
        result.setBodyMovementTimes(out.MdBodyMoveCnt);
        result.setHeartBeatRateSlowAllTime(out.MdHeartRateLowAllTime);
        result.setBreathRateSlowAllTime(out.MdBreathRateLowAllTime);
        result.setDeepSleepAllTime(out.MdDeepAllTime);
        result.setDuration(out.mdSleepAllTime);
        result.setHeartBeatPauseTimes(out.MdHeartStopCnt);
        result.setHeartBeatPauseAllTime(out.MdHeartStopAllTime);
        result.setLightSleepAllTime(out.MdLightAllTime);
        result.setMaxBreathRate(out.MdBreathRateMax);
        result.setMaxHeartBeatRate(out.MdHeartRateMax);
        result.setDeepSleepPerc(out.MdDeepSleepPerc);
        result.setLightSleepPerc(out.MdLightSleepPerc);
        result.setInSleepPerc(out.MdRemSleepPerc);
        result.setWakeSleepPerc(out.MdWakeSleepPerc);
        result.setWakeAndLeaveBedBeforeAllTime(out.MdWakeUpTime);
        result.setMinBreathRate(out.MdBreathRateMin);
        result.setMinHeartBeatRate(out.MdHeartRateMin);
        result.setLeaveBedTimes(out.MdLeaveBedCnt);
        result.setOutOfBedDuration(out.MdLeaveBedAllTime);
        result.setInSleepAllTime(out.MdRemAllTime);
        result.setSleepScore(out.sleepScore);
        result.setHeartBeatRateFastAllTime(out.MdHeartRateHigthAllTime);
        result.setBreathRateFastAllTime(out.MdBreathRateHigthAllTime);
        result.setTrunOverTimes(out.MdTurnOverCnt);
        result.setWake(out.MdWakeAllTime);
        result.setWakeTimes(out.MdWakeAllTimes);
        // Each deduction below is added only when its scale is above zero, in a fixed order that
        // follows its type code from 0 to 14. A record with no positive scales therefore ends with
        // an empty deduction array.
        ArrayList deductions = new ArrayList();
        result.setMd_body_move_decrease_scale(out.md_body_move_decrease_scale);
        if (result.getMd_body_move_decrease_scale() > 0) {
            Analysis.ScoreDeduction scoreDeduction = new Analysis.ScoreDeduction();
            scoreDeduction.type = 0;
            scoreDeduction.value = result.getMd_body_move_decrease_scale();
            deductions.add(scoreDeduction);
        }
        result.setMd_leave_bed_decrease_scale(out.md_leave_bed_decrease_scale);
        if (result.getMd_leave_bed_decrease_scale() > 0) {
            Analysis.ScoreDeduction scoreDeduction = new Analysis.ScoreDeduction();
            scoreDeduction.type = 1;
            scoreDeduction.value = result.getMd_leave_bed_decrease_scale();
            deductions.add(scoreDeduction);
        }
        result.setMd_wake_cnt_decrease_scale(out.md_wake_cnt_decrease_scale);
        if (result.getMd_wake_cnt_decrease_scale() > 0) {
            Analysis.ScoreDeduction scoreDeduction = new Analysis.ScoreDeduction();
            scoreDeduction.type = 2;
            scoreDeduction.value = result.getMd_wake_cnt_decrease_scale();
            deductions.add(scoreDeduction);
        }
        result.setMd_start_time_decrease_scale(out.md_start_time_decrease_scale);
        if (result.getMd_start_time_decrease_scale() > 0) {
            Analysis.ScoreDeduction scoreDeduction = new Analysis.ScoreDeduction();
            scoreDeduction.type = 3;
            scoreDeduction.value = result.getMd_start_time_decrease_scale();
            deductions.add(scoreDeduction);
        }
        result.setMd_fall_asleep_time_decrease_scale(out.md_fall_asleep_time_decrease_scale);
        if (result.getMd_fall_asleep_time_decrease_scale() > 0) {
            Analysis.ScoreDeduction scoreDeduction = new Analysis.ScoreDeduction();
            scoreDeduction.type = 4;
            scoreDeduction.value = result.getMd_fall_asleep_time_decrease_scale();
            deductions.add(scoreDeduction);
        }
        result.setMd_perc_deep_decrease_scale(out.md_perc_deep_decrease_scale);
        if (result.getMd_perc_deep_decrease_scale() > 0) {
            Analysis.ScoreDeduction scoreDeduction = new Analysis.ScoreDeduction();
            scoreDeduction.type = 5;
            scoreDeduction.value = result.getMd_perc_deep_decrease_scale();
            deductions.add(scoreDeduction);
        }
        // Both branches read md_sleep_time_decrease_scale. A flag of 1 stores it as an increase
        // with type 6, and 0 stores it as a decrease with type 7. Any other flag value sets
        // neither field and adds no entry.
        if (out.md_is_sleep_time_long == 1) {
            result.setMd_sleep_time_increase_scale(out.md_sleep_time_decrease_scale);
            if (result.getMd_sleep_time_increase_scale() > 0) {
                Analysis.ScoreDeduction scoreDeduction = new Analysis.ScoreDeduction();
                scoreDeduction.type = 6;
                scoreDeduction.value = result.getMd_sleep_time_increase_scale();
                deductions.add(scoreDeduction);
            }
        } else if (out.md_is_sleep_time_long == 0) {
            result.setMd_sleep_time_decrease_scale(out.md_sleep_time_decrease_scale);
            if (result.getMd_sleep_time_decrease_scale() > 0) {
                Analysis.ScoreDeduction scoreDeduction = new Analysis.ScoreDeduction();
                scoreDeduction.type = 7;
                scoreDeduction.value = result.getMd_sleep_time_decrease_scale();
                deductions.add(scoreDeduction);
            }
        }
        result.setMd_breath_stop_decrease_scale(out.md_breath_stop_decrease_scale);
        if (result.getMd_breath_stop_decrease_scale() > 0) {
            Analysis.ScoreDeduction scoreDeduction = new Analysis.ScoreDeduction();
            scoreDeduction.type = 8;
            scoreDeduction.value = result.getMd_breath_stop_decrease_scale();
            deductions.add(scoreDeduction);
        }
        result.setMd_heart_stop_decrease_scale(out.md_heart_stop_decrease_scale);
        if (result.getMd_heart_stop_decrease_scale() > 0) {
            Analysis.ScoreDeduction scoreDeduction = new Analysis.ScoreDeduction();
            scoreDeduction.type = 9;
            scoreDeduction.value = result.getMd_heart_stop_decrease_scale();
            deductions.add(scoreDeduction);
        }
        result.setMd_heart_low_decrease_scale(out.md_heart_low_decrease_scale);
        if (result.getMd_heart_low_decrease_scale() > 0) {
            Analysis.ScoreDeduction scoreDeduction = new Analysis.ScoreDeduction();
            scoreDeduction.type = 10;
            scoreDeduction.value = result.getMd_heart_low_decrease_scale();
            deductions.add(scoreDeduction);
        }
        result.setMd_heart_high_decrease_scale(out.md_heart_high_decrease_scale);
        if (result.getMd_heart_high_decrease_scale() > 0) {
            Analysis.ScoreDeduction scoreDeduction = new Analysis.ScoreDeduction();
            scoreDeduction.type = 11;
            scoreDeduction.value = result.getMd_heart_high_decrease_scale();
            deductions.add(scoreDeduction);
        }
        result.setMd_breath_low_decrease_scale(out.md_breath_low_decrease_scale);
        if (result.getMd_breath_low_decrease_scale() > 0) {
            Analysis.ScoreDeduction scoreDeduction = new Analysis.ScoreDeduction();
            scoreDeduction.type = 12;
            scoreDeduction.value = result.getMd_breath_low_decrease_scale();
            deductions.add(scoreDeduction);
        }
        result.setMd_breath_high_decrease_scale(out.md_breath_high_decrease_scale);
        if (result.getMd_breath_high_decrease_scale() > 0) {
            Analysis.ScoreDeduction scoreDeduction = new Analysis.ScoreDeduction();
            scoreDeduction.type = 13;
            scoreDeduction.value = result.getMd_breath_high_decrease_scale();
            deductions.add(scoreDeduction);
        }
        result.setMd_perc_effective_sleep_decrease_scale(out.md_perc_effective_sleep_decrease_scale);
        if (result.getMd_perc_effective_sleep_decrease_scale() > 0) {
            Analysis.ScoreDeduction scoreDeduction = new Analysis.ScoreDeduction();
            scoreDeduction.type = 14;
            scoreDeduction.value = result.getMd_perc_effective_sleep_decrease_scale();
            deductions.add(scoreDeduction);
        }
        // toArray fills the presized array in list order; an empty list yields a zero-length array
        // rather than null.
        Analysis.ScoreDeduction[] deductionArray = new Analysis.ScoreDeduction[deductions.size()];
        deductions.toArray(deductionArray);
        result.setScoreDeductionAry(deductionArray);
        // The algorithm picks the window of its output that forms the final report. The short
        // casts below hold values only up to 32767.
        int offset = out.offset_final_o;
        int length = out.len_final_o;
        int finalStartTime = (int) out.start_time_final_o;
        result.setOffset((short) offset);
        result.setFinalLen((short) length);
        result.setStartTime(finalStartTime);
        // The caller's summary is overwritten here, so after the call its record count and start
        // time describe the cut window rather than the raw input.
        summary.setRecordCount((short) length);
        summary.setStartTime(finalStartTime);
        // For example, a window of 200 samples gives flag 1 and one of 120 gives flag 2.
        if (length >= SleepConstants.MIN_REPORT_LENGTH) {
            result.setReportFlag((short) 1);
        } else {
            result.setReportFlag((short) 2);
        }
        // Multiplying by 60 treats the two algorithm durations as minutes added to a seconds
        // clock. For example, start 1000 with a 15-minute fall-asleep time gives 1900, and a
        // 420-minute duration then gives a wake time of 1900 + 25200 = 27100.
        int fallAlseepAllTime = finalStartTime + (result.getFallAlseepAllTime() * 60);
        int duration = fallAlseepAllTime + (result.getDuration() * 60);
        result.setFallsleepTimeStamp(fallAlseepAllTime);
        result.setWakeupTimeStamp(duration);
        // When length is zero or less, no per-sample arrays are set on the result and the detail
        // arrays keep their original contents.
        if (length > 0) {
            float[] sleepCurve = new float[length];
            // Each copy starts at offset in the algorithm's arrays, so index 0 of the result
            // matches sample offset of the output. arraycopy throws if offset plus length runs
            // past a source array.
            System.arraycopy(out.SleepCycle_plot, offset, sleepCurve, 0, length);
            result.setSleepCurveArray(sleepCurve);
            short[] sleepCurveStatus = new short[length];
            System.arraycopy(out.SleepFlag_array, offset, sleepCurveStatus, 0, length);
            result.setSleepCurveStatusArray(sleepCurveStatus);
            int index = 0;
            byte[] stages = new byte[length];
            System.arraycopy(out.SleepStages, offset, stages, 0, length);
            result.setScaArray(stages);
            int[] breathRates = new int[length];
            // The element-by-element copies into new int arrays use the same offset shift as the
            // arraycopy calls above.
            for (int i = 0; i < length; i++) {
                breathRates[i] = out.breathRateAry_o[i + offset];
            }
            // Replacing the detail arrays comes before the status loop below on purpose. The loop
            // reads detail.getStatus() and getStatusValue(), so it sees the cut window aligned
            // with the other result arrays.
            detail.setBreathRate(breathRates);
            int[] heartRates = new int[length];
            for (int i = 0; i < length; i++) {
                heartRates[i] = out.heartRateAry_o[i + offset];
            }
            detail.setHeartRate(heartRates);
            int[] statuses = new int[length];
            for (int i = 0; i < length; i++) {
                statuses[i] = out.statusAry_o[i + offset];
            }
            detail.setStatus(statuses);
            int[] statusValues = new int[length];
            for (int i = 0; i < length; i++) {
                statusValues[i] = out.statusValueAry_o[i + offset];
            }
            detail.setStatusValue(statusValues);
            int[] breathRateStatus = new int[length];
            int[] heartRateStatus = new int[length];
            int[] leftBedStatus = new int[length];
            int[] turnOverStatus = new int[length];
            // Java zero-fills the four arrays, so any sample whose status is not one of the
            // handled codes leaves 0 at that index in all of them.
            while (index < length) {
                // the low three bits hold the status type
                byte status = (byte) (detail.getStatus()[index] & 7);
                // Code 2 fills the breath-rate status array, 3 the heart-rate array, 5 the
                // left-bed array and 6 the turn-over array. Each takes that sample's status value.
                if (status == 2) {
                    breathRateStatus[index] = detail.getStatusValue()[index];
                } else if (status == 3) {
                    heartRateStatus[index] = detail.getStatusValue()[index];
                } else if (status == 5) {
                    // A left-bed value of zero or below stays 0 in its array.
                    if (detail.getStatusValue()[index] > 0) {
                        leftBedStatus[index] = detail.getStatusValue()[index];
                    }
                } else if (status == 6) {
                    turnOverStatus[index] = detail.getStatusValue()[index];
                }
                index++;
            }
            result.setBreathRateStatusAry(breathRateStatus);
            result.setHeartRateStatusAry(heartRateStatus);
            result.setLeftBedStatusAry(leftBedStatus);
            result.setTurnOverStatusAry(turnOverStatus);
            // Both branches return the same result object; the only difference is whether the
            // per-sample arrays were filled.
            analysis = result;
        } else {
            analysis = result;
        }
        return analysis;
    }
}
