package com.cynelin.cosmetology.modular_hardware.util

import com.github.mikephil.charting.charts.BarLineChartBase
import com.github.mikephil.charting.components.AxisBase
import com.github.mikephil.charting.formatter.IAxisValueFormatter

/**
 * Names the days 1 to 7 of a week chart (Monday first); other values stay blank.
 */
class WeekAxisFormatter(private val chart: BarLineChartBase<*>) : IAxisValueFormatter {

    private val days = arrayOf("周一", "周二", "周三", "周四", "周五", "周六", "周日")

    override fun getFormattedValue(value: Float, axis: AxisBase?): String {
        val day = value.toInt()
        return if (day in 1..7 && chart.data != null) days[day - 1] else ""
    }
}
