/*
 * Builds the one-line label-and-value text for a sleep problem type. It compares the type code
 * against each ProblemType entry's type value in turn and formats the matching SleepDetailBean
 * field with a Chinese label and unit. Counts and durations go through formatOrZero, so a missing
 * value prints as 0. The method keeps no state and can be called with any bean.
 */
package com.cynelin.cosmetology.modular_hardware.util

import com.cynelin.cosmetology.modular_base.util2.DateUtil
import com.cynelin.cosmetology.modular_hardware_export.bean.SleepDetailBean

class SleepProblemUtil {

    companion object {

        /**
         * The first matching branch wins. Several types render the same field: both
         * deep-sleep-shortfall types print deepSleepPerc, and both quick-eye-move types print
         * lightSleepPerc.
         */
        fun describeProblem(problemType: Int, sleepDetailBean: SleepDetailBean): String {
            var description = ""
            if (problemType == ProblemType.BodyMoveToomuch.type) {
                description = "翻身次数:" + formatOrZero(sleepDetailBean.turnOverTimes)
            } else if (problemType == ProblemType.LeftBedToomany2.type) {
                // Ignores the bean and always reports a fixed count of one, unlike LeftBedToomany,
                // which reads leaveBedTimes.
                description = "离床次数:1次"
            } else if (problemType == ProblemType.LeftBedToomany.type) {
                description = "离床次数:" + formatOrZero(sleepDetailBean.leaveBedTimes) + "次"
            } else if (problemType == ProblemType.AwakeTooFrequent.type) {
                description = "清醒次数:" + formatOrZero(sleepDetailBean.wakeTimes)
            } else if (problemType == ProblemType.SleepToolate.type) {
                // fallsleepTimeStamp is multiplied by 1000 before it is formatted as HH:mm. This
                // is the only branch that reads a timestamp.
                description = "入睡时间:" + DateUtil.formatTimestamp(sleepDetailBean.fallsleepTimeStamp.times(1000L), "HH:mm")
            } else if (problemType == ProblemType.DifficultToSleep.type) {
                description = "入睡时长:" + formatOrZero(sleepDetailBean.fallAlseepAllTime) + "分钟"
            } else if (problemType == ProblemType.DeepSleepNotEnough.type) {
                description = "深睡比例:" + formatOrZero(sleepDetailBean.deepSleepPerc) + "%"
            } else if (problemType == ProblemType.SleepTooLong.type) {
                // Splits duration into hours and minutes with / and %. With an integer duration of
                // 452 this yields 7h32m, and SleepTooShort below produces the same text.
                description = "实际睡眠时长:" + (sleepDetailBean.duration/60).toString() + "h" +  sleepDetailBean.duration % 60 + "m"
            } else if (problemType == ProblemType.SleepTooShort.type) {
                description = "实际睡眠时长:" + (sleepDetailBean.duration/60).toString() + "h" +  sleepDetailBean.duration % 60 + "m"
            } else if (problemType == ProblemType.BreathPause.type) {
                description = "呼吸暂停次数:" + formatOrZero(sleepDetailBean.breathPauseTimes) + "次"
            } else if (problemType == ProblemType.HeartbeatPause.type) {
                description = "心跳暂停次数:" + formatOrZero(sleepDetailBean.heartBeatPauseTimes) + "次"
            } else if (problemType == ProblemType.HeartbeatLow.type) {
                description = "心率过缓时长:" + formatOrZero(sleepDetailBean.heartBeatRateSlowAllTime) + "分钟"
            } else if (problemType == ProblemType.HeartbeatHigh.type) {
                description = "心率过速时长:" + formatOrZero(sleepDetailBean.heartBeatRateFastAllTime) + "分钟"
            } else if (problemType == ProblemType.BreathLow.type) {
                description = "呼吸率过缓时长:" + formatOrZero(sleepDetailBean.breathRateSlowAllTime) + "分钟"
            } else if (problemType == ProblemType.BreathHight.type) {
                description = "呼吸率过速时长:" + formatOrZero(sleepDetailBean.breathRateFastAllTime) + "分钟"
            } else if (problemType == ProblemType.DeepSleepNotEnough2.type) {
                description = "深睡比例:" + formatOrZero(sleepDetailBean.deepSleepPerc) + "%"
            } else if (problemType == ProblemType.InDeepHigh.type) {
                description = "浅睡比例:" + formatOrZero(sleepDetailBean.inSleepPerc) + "%"
            } else if (problemType == ProblemType.QuickEyeMoveNotEnough.type) {
                description = "快速眼动比例:" + formatOrZero(sleepDetailBean.lightSleepPerc) + "%"
            } else if (problemType == ProblemType.QuickEyeMoveHigh.type) {
                description = "快速眼动比例:" + formatOrZero(sleepDetailBean.lightSleepPerc) + "%"
            } else if (problemType == ProblemType.Invalid.type) {
            }
            // A type that matches no branch, including Invalid, returns the initial empty
            // description.
            return description
        }

    }

}
