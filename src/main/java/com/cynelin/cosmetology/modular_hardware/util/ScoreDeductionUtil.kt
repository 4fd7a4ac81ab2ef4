/*
 * Turns a sleep Analysis into the list of problems shown against the sleep score. Each md_*_scale
 * field that truncates to a nonzero Int adds an entry that carries that scale as its value. Four
 * sleep-stage percentages are checked against fixed bounds, and each bound crossed adds an entry
 * with value 0. The leave-bed case also reads the night's leave-bed count from SleepDetailBean. At
 * the end, SleepProblemUtil.describeProblem fills each entry's info from its type and the same
 * bean.
 */
package com.cynelin.cosmetology.modular_hardware.util

import com.cynelin.cosmetology.modular_hardware_export.bean.ScoreDeductionAry
import com.cynelin.cosmetology.modular_hardware_export.bean.SleepDetailBean
import com.pelrerex.sdk.p200a.domain.Analysis

class ScoreDeductionUtil {
    companion object {
        /**
         * Entries are added in a fixed order: body movement, leaving bed, waking, start time,
         * falling asleep, short and long sleep, breath and heart pauses, heart rate low and high,
         * breath rate low and high, then the stage checks. An empty list means no check fired.
         */
        fun buildScoreDeductions(
            analysis: Analysis,
            sleepDetailBean: SleepDetailBean
        ): MutableList<ScoreDeductionAry> {
            val result = mutableListOf<ScoreDeductionAry>()
            // When a scale is fractional, toInt() truncates toward zero, so 0.6 adds nothing while
            // 1.4 adds an entry whose value is still 1.4.
            if (analysis.md_body_move_decrease_scale.toInt() != 0) {
                result.add(
                    ScoreDeductionAry(
                        key = "躁动不安",
                        value = analysis.md_body_move_decrease_scale,
                        type = ProblemType.BodyMoveToomuch.type
                    )
                )
            }
            if (analysis.md_leave_bed_decrease_scale.toInt() != 0) {
                // leaveBedTimes must be non-null whenever the leave-bed scale is nonzero, or the
                // !! throws. A count of 1 picks LeftBedToomany2, and every other count, including
                // 0 or 3, picks LeftBedToomany.
                when (sleepDetailBean.leaveBedTimes!!) {
                    1 -> {
                        result.add(
                            ScoreDeductionAry(
                                key = "偶尔起夜",
                                value = analysis.md_leave_bed_decrease_scale,
                                type = ProblemType.LeftBedToomany2.type
                            )
                        )
                    }

                    else -> {
                        result.add(
                            ScoreDeductionAry(
                                key = "起夜过多",
                                value = analysis.md_leave_bed_decrease_scale,
                                type = ProblemType.LeftBedToomany.type
                            )
                        )
                    }
                }
            }
            if (analysis.md_wake_cnt_decrease_scale.toInt() != 0) {
                result.add(
                    ScoreDeductionAry(
                        key = "睡觉易醒",
                        value = analysis.md_wake_cnt_decrease_scale,
                        type = ProblemType.AwakeTooFrequent.type
                    )
                )
            }
            if (analysis.md_start_time_decrease_scale.toInt() != 0) {
                result.add(
                    ScoreDeductionAry(
                        key = "入睡过晚",
                        value = analysis.md_start_time_decrease_scale,
                        type = ProblemType.SleepToolate.type
                    )
                )
            }
            if (analysis.md_fall_asleep_time_decrease_scale.toInt() != 0) {
                result.add(
                    ScoreDeductionAry(
                        key = "难于入睡",
                        value = analysis.md_fall_asleep_time_decrease_scale,
                        type = ProblemType.DifficultToSleep.type
                    )
                )
            }
            if (analysis.md_sleep_time_decrease_scale.toInt() != 0) {
                result.add(
                    ScoreDeductionAry(
                        key = "睡眠过短",
                        value = analysis.md_sleep_time_decrease_scale,
                        type = ProblemType.SleepTooShort.type
                    )
                )
            }
            // Long sleep reads an increase field rather than a decrease one. It is checked apart
            // from the short-sleep entry, so both entries appear if both scales are nonzero.
            if (analysis.md_sleep_time_increase_scale.toInt() != 0) {
                result.add(
                    ScoreDeductionAry(
                        key = "睡眠过长",
                        value = analysis.md_sleep_time_increase_scale,
                        type = ProblemType.SleepTooLong.type
                    )
                )
            }
            if (analysis.md_breath_stop_decrease_scale.toInt() != 0) {
                result.add(
                    ScoreDeductionAry(
                        key = "呼吸暂停",
                        value = analysis.md_breath_stop_decrease_scale,
                        type = ProblemType.BreathPause.type
                    )
                )
            }
            if (analysis.md_heart_stop_decrease_scale.toInt() != 0) {
                result.add(
                    ScoreDeductionAry(
                        key = "心跳暂停",
                        value = analysis.md_heart_stop_decrease_scale,
                        type = ProblemType.HeartbeatPause.type
                    )
                )
            }
            if (analysis.md_heart_low_decrease_scale.toInt() != 0) {
                result.add(
                    ScoreDeductionAry(
                        key = "心跳过缓",
                        value = analysis.md_heart_low_decrease_scale,
                        type = ProblemType.HeartbeatLow.type
                    )
                )
            }
            if (analysis.md_heart_high_decrease_scale.toInt() != 0) {
                result.add(
                    ScoreDeductionAry(
                        key = "心跳过速",
                        value = analysis.md_heart_high_decrease_scale,
                        type = ProblemType.HeartbeatHigh.type
                    )
                )
            }
            if (analysis.md_breath_low_decrease_scale.toInt() != 0) {
                result.add(
                    ScoreDeductionAry(
                        key = "呼吸过缓",
                        value = analysis.md_breath_low_decrease_scale,
                        type = ProblemType.BreathLow.type
                    )
                )
            }
            if (analysis.md_breath_high_decrease_scale.toInt() != 0) {
                result.add(
                    ScoreDeductionAry(
                        key = "呼吸过速",
                        value = analysis.md_breath_high_decrease_scale,
                        type = ProblemType.BreathHight.type
                    )
                )
            }
            // Stage checks use fixed percentage bounds and add value 0, so these entries mark a
            // problem without a score amount. For example, deepSleepPerc 19 adds
            // DeepSleepNotEnough2 and 20 does not.
            if (analysis.deepSleepPerc < 20) {
                result.add(
                    ScoreDeductionAry(
                        key = "深睡不足",
                        value = 0,
                        type = ProblemType.DeepSleepNotEnough2.type
                    )
                )
            }
            // The bound is strict, so inSleepPerc 56 adds InDeepHigh and exactly 55 does not.
            if (analysis.inSleepPerc > 55) {
                result.add(
                    ScoreDeductionAry(
                        key = "浅睡偏高",
                        value = 0,
                        type = ProblemType.InDeepHigh.type
                    )
                )
            }
            // lightSleepPerc is tested against two bounds that cannot both hold, so at most one
            // QuickEyeMove entry is added: 8 adds NotEnough, 31 adds High, and 10 through 30 add
            // neither.
            if (analysis.lightSleepPerc < 10) {
                result.add(
                    ScoreDeductionAry(
                        key = "快速眼动不足",
                        value = 0,
                        type = ProblemType.QuickEyeMoveNotEnough.type
                    )
                )
            }
            if (analysis.lightSleepPerc > 30) {
                result.add(
                    ScoreDeductionAry(
                        key = "快速眼动偏高",
                        value = 0,
                        type = ProblemType.QuickEyeMoveHigh.type
                    )
                )
            }
            // Descriptions are set only after every check has run, by assigning info on each item
            // in place from its type and the same sleepDetailBean.
            result.forEachIndexed { index, item ->
                item.info = SleepProblemUtil.describeProblem(
                    item.type,
                    sleepDetailBean
                )
            }
            // The list is returned as a MutableList, so callers can add, remove or reorder
            // entries.
            return result
        }
    }
}
