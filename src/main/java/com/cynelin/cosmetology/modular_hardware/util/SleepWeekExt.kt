/*
 * Sets up an MPAndroidChart BarChart for a week of sleep data and fills it with seven bars.
 * loadSleepChart first styles the chart, its axes and its legend. It then builds one entry per
 * day, with a WeekSleepBean attached and a color chosen by position. Finally it either swaps those
 * entries into the chart's existing first data set or creates a new data set.
 */
package com.cynelin.cosmetology.modular_hardware.util

import android.content.Context
import android.graphics.Color
import com.github.mikephil.charting.charts.BarChart
import com.github.mikephil.charting.components.AxisBase
import com.github.mikephil.charting.components.Legend
import com.github.mikephil.charting.components.XAxis
import com.github.mikephil.charting.components.YAxis
import com.github.mikephil.charting.data.BarData
import com.github.mikephil.charting.data.BarDataSet
import com.github.mikephil.charting.data.BarEntry
import com.github.mikephil.charting.formatter.IAxisValueFormatter
import com.cynelin.cosmetology.modular_hardware.bean.WeekSleepBean

class SleepWeekExt {
    companion object {
        fun loadSleepChart(mContext: Context, chart: BarChart) {
            chart.setDrawBarShadow(false)
            chart.setDrawValueAboveBar(true)

            chart.description.isEnabled = false

            chart.setDrawGridBackground(false)

            val xAxisFormatter = WeekAxisFormatter(chart)

            val xAxis = chart.xAxis
            xAxis.position = XAxis.XAxisPosition.BOTTOM
            xAxis.setDrawGridLines(false)
            // Granularity 1 with seven labels keeps one label per whole x value, matching the bar
            // positions 1 through 7.
            xAxis.granularity = 1f
            xAxis.labelCount = 7
            xAxis.valueFormatter = xAxisFormatter

            val leftAxis = chart.axisLeft
            // Passing false lets the library pick rounded steps instead of forcing exactly five
            // evenly split labels.
            leftAxis.setLabelCount(5, false)
            leftAxis.valueFormatter = WholeNumberAxisFormatter
            leftAxis.position = YAxis.YAxisLabelPosition.OUTSIDE_CHART
            // Bars start from zero, so even the lowest value shows its full height rather than
            // being cut by an auto-scaled minimum.
            leftAxis.axisMinimum = 0f

            val l = chart.legend
            l.verticalAlignment = Legend.LegendVerticalAlignment.TOP
            l.horizontalAlignment = Legend.LegendHorizontalAlignment.LEFT
            l.orientation = Legend.LegendOrientation.HORIZONTAL
            l.setDrawInside(false)
            l.form = Legend.LegendForm.SQUARE
            l.formSize = 15f
            l.textSize = 18f
            l.textColor = Color.parseColor("#4A447C")
            l.yEntrySpace = 5f

            val rightAxis = chart.axisRight
            rightAxis.isEnabled = false

            val yVals1 = ArrayList<BarEntry>()
            val colors = ArrayList<Int>()

            // Both x and y equal the day index, so bar 3 sits at x 3 with height 3, and the
            // WeekSleepBean rides along as the entry's data object.
            for (i in 1..7) {
                val valQuality = i.toFloat()
                val valScore = i.toFloat()
                val testData = WeekSleepBean(i)
                yVals1.add(BarEntry(valQuality, valScore, testData))

                // The colors list runs parallel to the entries: day 1 takes the first color, days
                // 2 to 4 the second, and days 5 to 7 the third.
                if (i < 2) {
                    colors.add(Color.parseColor("#FF7A41"))
                } else if (i < 5) {
                    colors.add(Color.parseColor("#4E58EA"))
                } else {
                    colors.add(Color.parseColor("#44D7B6"))
                }
            }

            // When the chart already holds data, only the values of its first set are replaced and
            // both the data and the chart are notified; the colors and other set styling keep what
            // was applied earlier.
            if (chart.data != null && chart.data.dataSetCount > 0) {
                val set1 = chart.data.getDataSetByIndex(0) as BarDataSet
                set1.values = yVals1
                chart.data.notifyDataChanged()
                chart.notifyDataSetChanged()
            } else {
                val set1 = BarDataSet(yVals1, "分数")
                set1.setDrawValues(false)
                set1.colors = colors

                val data = BarData(set1)
                data.setValueTextColor(Color.parseColor("#44D7B6"))
                data.setDrawValues(false)
                // With one unit between x positions, a width of 0.8 leaves a 0.2 gap between
                // neighbouring bars.
                data.barWidth = 0.8f

                chart.data = data
                chart.invalidate()
            }
        }

        private object WholeNumberAxisFormatter : IAxisValueFormatter {
            /**
             * toInt truncates toward zero, so 2.7 shows as 2 and -0.5 as 0.
             */
            override fun getFormattedValue(value: Float, axis: AxisBase?): String {
                return "${value.toInt()}"
            }
        }
    }
}
