/*
 * Renders a time as a SpannableString of two-digit clock fields, each wrapped in a
 * RoundBackgroundSpan and separated by characters widened with PaddingSpan.
 * formatCountdownWithDays turns the gap between a target timestamp and the current clock into an
 * optional day count plus HH:mm:ss. formatCountdown calls it with fixed colours, and formatClock
 * lays out the wall-clock time of a timestamp with the same spans. The span offsets are fixed
 * character positions that rely on every clock field being exactly two characters.
 */
package com.cynelin.cosmetology.modular_mall_export.span

import android.graphics.Color
import android.text.Spannable
import android.text.SpannableString
import com.cynelin.cosmetology.modular_base.BaseApp
import com.cynelin.cosmetology.modular_base.ktx.ext.dp2px
import com.cynelin.cosmetology.modular_base.util2.DateUtil

class CountdownText {

    companion object {
        /**
         * The colour #1C1C1F fills each rounded box and white draws the digits, because
         * RoundBackgroundSpan paints its box with textColor and its text with backgroundColor.
         */
        fun formatCountdown(currentTime: Long): SpannableString {
            return formatCountdownWithDays(
                currentTime,
                true,
                textColor = Color.parseColor("#1C1C1F"),
                backgroundColor = Color.WHITE
            )
        }
        /**
         * 将时间戳转化成倒计时的效果，并染色
         * @param currentTime 倒计时结束的时间戳
         * @param isShowDate 是否显示天数
         * @param textColor 圆角矩形的颜色
         * @param backgroundColor 当前span文字的颜色
         * @param radius 圆角矩形的圆角半径
         * @param strokeWidth 边框线的宽度，如果是0，则绘制填充的矩形
         */
        fun formatCountdownWithDays(
            currentTime: Long,
            isShowDate: Boolean = true,
            textColor: Int,
            backgroundColor: Int,
            radius: Float = dp2px(BaseApp.getContext(), 2).toFloat(),
            strokeWidth: Float = 0f
        ): SpannableString {
            // These are the remaining milliseconds. For a past timestamp this value is negative,
            // so every field fails its > 0 check and prints 00.
            val time = currentTime - System.currentTimeMillis()
            //86400000毫秒代表一天
            val sumDay = time / 86400000
            //将时间戳除以一天，取余剩下的就是相应的小时了
            val sumHour = (time - sumDay * 86400000) / 3600000
            //同理可得分钟和秒
            val sumMinute = (time - sumDay * 86400000 - sumHour * 3600000) / 60000
            // Each unit is the remainder left after the larger ones, so 183845000 ms gives 2 days,
            // 3 h, 4 min and 5 s, and the text "02天03:04:05 ".
            val sumSecond =
                (time - sumDay * 86400000 - sumHour * 3600000 - sumMinute * 60000) / 1000
            val sb: StringBuffer = StringBuffer()
            //天数部分的长度，用于给天数染色
            var length = 0
            //判断天数，如果不够10天在前面加个零否则，不加
            if (isShowDate && sumDay > 0) {
                // length counts only the day digits (at least 2), so the day span stops before the
                // 天 character. When isShowDate is false or less than a day remains, days are
                // omitted and hours still show only the remainder below 24.
                length = if (sumDay < 10) 2 else "$sumDay".length
                sb.append((if (sumDay < 10) "0$sumDay" else "$sumDay") + "天")
            }
            //判断小时，如果不够10则在前面加个零否则，不加
            if (sumHour > 0) {
                sb.append(if (sumHour < 10) "0$sumHour:" else "$sumHour:")
            } else {
                sb.append("00:")
            }
            //分钟，同上
            if (sumMinute > 0) {
                sb.append(if (sumMinute < 10) "0$sumMinute:" else "$sumMinute:")
            } else {
                sb.append("00:")
            }
            //秒，同上
            if (sumSecond > 0) {
                sb.append(if (sumSecond < 10) "0$sumSecond" else "$sumSecond")
            } else {
                sb.append("00")
            }
            //末尾追加一个空格
            sb.append(" ")
            // After the optional day part, the spans sit at fixed offsets from dateLen: hours at
            // +0..+2, a colon at +2, minutes at +3..+5, a colon at +5 and seconds at +6..+8. The
            // trailing space gets no span.
            val spannable = SpannableString(sb)
            //第一个span，染色天数位置
            var dateLen = 0
            // For "02天03:04:05 " the day box covers [0,2) and the 天 at [2,3) gets 4 dp of padding
            // on each side. dateLen then becomes 3, so the clock fields start after it.
            if (isShowDate && length != 0) {
                spannable.setSpan(
                    RoundBackgroundSpan(textColor, backgroundColor, radius, strokeWidth),
                    0,
                    length,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                )
                dateLen = length
                spannable.setSpan(
                    PaddingSpan(dp2px(BaseApp.getContext(), 4)),
                    dateLen,
                    dateLen + 1,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                )
                dateLen += 1
            }

            //小时的span
            spannable.setSpan(
                RoundBackgroundSpan(textColor, backgroundColor, radius, strokeWidth),
                dateLen,
                dateLen + 2,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            spannable.setSpan(
                PaddingSpan(dp2px(BaseApp.getContext(), 1)),
                dateLen + 2,
                dateLen + 3,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            //分钟的span
            spannable.setSpan(
                RoundBackgroundSpan(textColor, backgroundColor, radius, strokeWidth),
                dateLen + 3,
                dateLen + 5,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            spannable.setSpan(
                PaddingSpan(dp2px(BaseApp.getContext(), 1)),
                dateLen + 5,
                dateLen + 6,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            //秒的span
            spannable.setSpan(
                RoundBackgroundSpan(textColor, backgroundColor, radius, strokeWidth),
                dateLen + 6,
                dateLen + 8,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            return spannable
        }

        /**
         * Shows the wall-clock time of currentTime itself rather than a remaining duration, with
         * no day part.
         */
        fun formatClock(
            currentTime: Long,
            textColor: Int,
            backgroundColor: Int,
            radius: Float = dp2px(BaseApp.getContext(), 2).toFloat(),
            strokeWidth: Float = 0f
        ): SpannableString {
            // The HH:mm:ss pattern yields eight characters, matching the offsets below: hours 0–2,
            // minutes 3–5 and seconds 6–8, with the colons at 2 and 5 widened by 1 dp.
            val sb: StringBuffer =
                StringBuffer().append(
                    DateUtil
                        .formatTimestamp(currentTime, "HH:mm:ss")
                ).append(" ")
            val spannable = SpannableString(sb)
            //染色时分秒部分
            spannable.setSpan(
                RoundBackgroundSpan(textColor, backgroundColor, radius, strokeWidth),
                0,
                2,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            spannable.setSpan(
                PaddingSpan(dp2px(BaseApp.getContext(), 1)),
                2,
                3,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            spannable.setSpan(
                RoundBackgroundSpan(textColor, backgroundColor, radius, strokeWidth),
                3,
                5,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            spannable.setSpan(
                PaddingSpan(dp2px(BaseApp.getContext(), 1)),
                5,
                6,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            spannable.setSpan(
                RoundBackgroundSpan(textColor, backgroundColor, radius, strokeWidth),
                6,
                8,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            return spannable
        }

    }
}
