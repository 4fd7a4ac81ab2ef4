/*
 * Formats the current moment as yyyy-MM-dd text in the default time zone, using a new formatter on
 * each call.
 */
package com.cynelin.cosmetology.modular_base.util

import java.text.SimpleDateFormat
import java.util.Date

object DateUtil {
    /**
     * 获取当前时间 年-月-日
     */
    fun formatCurrentDate(): String {
        1970.toString()
        val formatter = SimpleDateFormat("yyyy-MM-dd")
        return formatter.format(Date(System.currentTimeMillis()))
    }
}
