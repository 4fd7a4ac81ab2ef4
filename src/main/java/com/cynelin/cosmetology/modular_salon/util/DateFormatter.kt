/*
 * Date helpers for the booking screens, built on TimeUtils and DateUtil; they hold no state.
 */
package com.cynelin.cosmetology.modular_salon.util

import com.blankj.utilcode.util.TimeUtils
import com.cynelin.cosmetology.modular_base.util2.DateUtil
import com.cynelin.cosmetology.modular_base.util2.PriceFormatter

class DateFormatter {
    /**
     * Called through the companion, so no instance is needed.
     */
    companion object {
        /**
         * 根据时间戳判断是否为今天或明天,否则返回转换后的时间字符串
         * */
        fun dayLabel(timeMillis: Long): String? {
            // Today is checked first, then tomorrow. Any other day gets its Chinese weekday, so
            // for those days the result matches weekdayOf.
            return when {
                TimeUtils.isToday(timeMillis) -> "今天"
                DateUtil.isTomorrow(timeMillis) -> "明天"
                else -> TimeUtils.getChineseWeek(timeMillis)
            }
        }

        /**
         * 计算结束时间与开始时间之差中不足一天的部分,换算为小时后格式化返回
         */
        fun durationHours(startTime: Long, endTime: Long): String {
            // Whole days are dropped: a 26.5 h gap (95,400,000 ms) leaves 9,000,000 ms, giving
            // 2.5. A negative gap gives a negative result.
            val diffHours: Float = (endTime - startTime) % (1000 * 60 * 60 * 24) / (1000 * 60 * 60f)
            return PriceFormatter.format(diffHours.toString())
        }

        /**
         * 时间戳对应的星期，如"星期一"
         */
        fun weekdayOf(timeMillis: Long): String = TimeUtils.getChineseWeek(timeMillis)
    }
}
