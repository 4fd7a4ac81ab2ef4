/*
 * Sets up an MPAndroidChart LineChart to plot one series from a SleepDetailBean: heart rate,
 * breath rate or turn-over status, chosen by type. loadChart splits the bean's comma-separated
 * string fields and builds HH:mm x-axis labels from startTime, recordCount and the sleep curve
 * length. It then sets the left-axis range and the custom x-axis and line renderers for the type,
 * and turns the chosen series into entries. SleepUtil.findPeakIndices picks the indices tagged
 * through Entry data as 1 or 2, with 0 for all others. If the chart already has a first data set,
 * it is refilled in place; otherwise a styled set is created.
 */
package com.cynelin.cosmetology.modular_hardware.util

import android.content.Context
import android.graphics.Color
import com.github.mikephil.charting.charts.LineChart
import com.github.mikephil.charting.components.XAxis
import com.github.mikephil.charting.components.YAxis
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.data.LineData
import com.github.mikephil.charting.data.LineDataSet
import com.github.mikephil.charting.components.AxisBase
import com.github.mikephil.charting.formatter.IAxisValueFormatter
import com.cynelin.cosmetology.modular_base.ktx.ext.dp2px
import com.cynelin.cosmetology.modular_base.util2.DateUtil
import com.cynelin.cosmetology.modular_base.util2.PriceFormatter
import com.cynelin.cosmetology.modular_hardware.view.chart.GradientLineChartRenderer2
import com.cynelin.cosmetology.modular_hardware.view.chart.ShadedXAxisRenderer
import com.cynelin.cosmetology.modular_hardware_export.bean.SleepDetailBean

class SleepTurnExt {

    companion object {

        /**
         * 加载图表
         * @param type 类型 0：心率 1：呼吸率 2：翻身
         */
        fun loadChart(mContext: Context, type: Int, chart: LineChart, sleepDetailBean: SleepDetailBean) {
            // Each split yields null when its bean field is null. Only sleepCurve is required,
            // because it is forced with !! below; the series for an unused type may be null.
            var turnOverStatusList = sleepDetailBean.turnOverStatusArray?.split(",")
            val breathRateList = sleepDetailBean.breathRateValueArray?.split(",")
            var breathRateStatusList = sleepDetailBean.breathRateStatusArray?.split(",")
            val heartRateList = sleepDetailBean.heartBeatrateValueArray?.split(",")
            var heartRateStatusList = sleepDetailBean.heartRateStatusArray?.split(",")
            val sleepCurve = sleepDetailBean.sleepCurveArray?.split(",")
            chart.legend.isEnabled = false
            chart.description.isEnabled = false
            chart.setTouchEnabled(true)
            chart.dragDecelerationFrictionCoef = 0.9f
            chart.isDragEnabled = true
            chart.setScaleEnabled(true)
            chart.setDrawGridBackground(false)
            chart.isHighlightPerDragEnabled = true
            chart.setPinchZoom(true)
            chart.setBackgroundColor(Color.TRANSPARENT)

            val xAxis = chart.xAxis
            xAxis.setDrawGridLines(true)
            xAxis.setDrawAxisLine(true)
            xAxis.position = XAxis.XAxisPosition.BOTTOM
            xAxis.textColor = Color.parseColor("#FF6E66AB")
            xAxis.textSize = 10f
            xAxis.gridColor = Color.parseColor("#FF2A2746")
            xAxis.axisLineColor = Color.parseColor("#FF2A2746")
            xAxis.setLabelCount(7, true)
            // The end time is startTime plus recordCount*60. For example, startTime 1000 and
            // recordCount 480 give 29800 and a totalTime of 28800.
            val timeMillis: Int = sleepDetailBean.startTime + sleepDetailBean.recordCount * 60
            val totalTime: Int = timeMillis - sleepDetailBean.startTime
            // Throws if sleepCurveArray is null. The span is divided by size-2, so the curve needs
            // at least three points for a positive step; with 482 points the step is 28800/480 =
            // 60.
            val timeInterval: Float = totalTime.toFloat() / (sleepCurve!!.size - 2)
            val labels = ArrayList<String>()
            // Label i is startTime + i*step, and the final index gets the end time. With the
            // numbers above, index 480 already reaches 29800, the same as the last label at index
            // 481.
            for (i in sleepCurve.indices) {
                if (i == sleepCurve.size - 1) {
                    labels.add(DateUtil.formatTimestamp(timeMillis.toLong(), "HH:mm"))
                } else {
                    val label = DateUtil.formatTimestamp((sleepDetailBean.startTime + i * timeInterval).toLong(), "HH:mm")
                    labels.add(label)
                }
            }
            // The x values are entry indices, so every plotted series must be no longer than the
            // sleep curve, or labels[value.toInt()] goes out of range. setLabelCount(7, true)
            // forces evenly spaced labels that may fall between indices; toInt truncates each one
            // to the index below.
            xAxis.valueFormatter = object : IAxisValueFormatter {
                override fun getFormattedValue(value: Float, axis: AxisBase?): String {
                    // 使用 value 作为数组的索引获取标签
                    return labels[value.toInt()]
                }
            }


            val leftAxis = chart.axisLeft
            // The left-axis range depends on type: 0-150 for heart rate, 0-40 for breath rate and
            // 0-3 for turn-over. Any other type keeps whatever range the axis already had.
            when (type) {
                0 -> {
                    leftAxis.axisMaximum = 150f
                    leftAxis.axisMinimum = 0f
                    leftAxis.setLabelCount(3, false)
                }
                1 -> {
                    leftAxis.axisMaximum = 40f
                    leftAxis.axisMinimum = 0f
                    leftAxis.setLabelCount(5, false)
                }
                2 -> {
                    leftAxis.axisMaximum = 3f
                    leftAxis.axisMinimum = 0f
                    leftAxis.setLabelCount(4, false)
                }
            }
            leftAxis.textColor = Color.parseColor("#FF6E66AB")
            leftAxis.setDrawGridLines(true)
            leftAxis.gridColor = Color.parseColor("#FF2A2746")
            leftAxis.isGranularityEnabled = true
            leftAxis.textSize = 10f
            leftAxis.axisLineColor = Color.TRANSPARENT
            leftAxis.xOffset = 20f



            // The right axis has transparent labels and a fixed 0-150 range. The data set is bound
            // to the left axis, so this range does not scale the line.
            val rightAxis = chart.axisRight
            rightAxis.textColor = Color.TRANSPARENT
            rightAxis.axisMaximum = 150f
            rightAxis.axisMinimum = 0f
            rightAxis.setDrawGridLines(false)
            rightAxis.isGranularityEnabled = true
            rightAxis.axisLineColor = Color.parseColor("#FF2A2746")

            // Each type passes its own pair of numbers to ShadedXAxisRenderer, along with the left
            // axis and its transformer. An unknown type keeps the previous x-axis renderer.
            when (type) {
                0 -> {
                    chart.xAxisRenderer = ShadedXAxisRenderer(mContext, 100f,50f, chart.axisLeft,
                        chart.viewPortHandler, chart.xAxis, chart.getTransformer(YAxis.AxisDependency.LEFT))
                }
                1 -> {
                    chart.xAxisRenderer = ShadedXAxisRenderer(mContext, 20f,12.0f, chart.axisLeft,
                        chart.viewPortHandler, chart.xAxis, chart.getTransformer(YAxis.AxisDependency.LEFT))
                }
                2 -> {
                    chart.xAxisRenderer = ShadedXAxisRenderer(mContext, 0.0f,0f, chart.axisLeft,
                            chart.viewPortHandler, chart.xAxis, chart.getTransformer(YAxis.AxisDependency.LEFT))
                }
            }
            chart.setRenderer(
                GradientLineChartRenderer2(mContext,
                    chart,
                    chart.animator,
                    chart.viewPortHandler
                )
            )
            // The extra offsets leave room below and above the plot. Y scaling is disabled, so
            // zooming only stretches the time axis.
            chart.extraBottomOffset = 38f
            chart.extraTopOffset = 10f
            chart.isScaleYEnabled = false

            // These defaults matter only for an unknown type. Each known branch overwrites
            // minIndex, and type 2 never reads maxIndex.
            val values: ArrayList<Entry> = ArrayList()
            var maxIndex = 0
            var minIndex = 0

            when (type) {
                0 -> {
                    if (heartRateList != null) {
                        val floatList = ArrayList<Float>(heartRateList.size)
                        for (s in heartRateList) {
                            // toFloat throws NumberFormatException on any non-numeric token,
                            // including an empty one from a doubled or trailing comma.
                            floatList.add(s.toFloat())
                        }
                        // findPeakIndices returns the index of the highest qualifying value first
                        // and the lowest second. So, whatever the variable names say, tag 1 marks
                        // the high point and tag 2 the low point. A -1 means nothing was found,
                        // and no entry gets that tag. Values above 150 or below 1 are never
                        // picked.
                        val positionList: Array<Int> = SleepUtil.findPeakIndices(floatList, 150f, 1f)
                        minIndex = positionList[0]
                        maxIndex = positionList[1]

                        for (i in heartRateList.indices) {
                            // Each token is passed through PriceFormatter.formatTwoDecimals and
                            // parsed back. Anything that parses below 0 is then plotted as 0.
                            val value = PriceFormatter.formatTwoDecimals(heartRateList[i]).toFloat().let {
                                if( it < 0) 0f else it
                            }
                            values.add(Entry(i.toFloat(), value, if(i == minIndex)1 else if(i == maxIndex)2 else 0))
                        }

                    }
                }
                1 -> {
                    if (breathRateList != null) {
                        val floatList = ArrayList<Float>(breathRateList.size)
                        for (s in breathRateList) {
                            floatList.add(s.toFloat())
                        }
                        val positionList: Array<Int> =
                            SleepUtil.findPeakIndices(floatList, 40f, 1f)
                        minIndex = positionList[0]
                        maxIndex = positionList[1]

                        for (i in breathRateList.indices) {
                            val value = PriceFormatter.formatTwoDecimals(breathRateList[i]).toFloat().let {
                                if( it < 0) 0f else it
                            }
                            values.add(
                                Entry(
                                    i.toFloat(), value,
                                    if (i == minIndex) 1 else if (i == maxIndex) 2 else 0
                                )
                            )
                        }

                    }
                }
                2 -> {
                    // 翻身次数
                    if (turnOverStatusList != null) {
                        val floatList = ArrayList<Float>(turnOverStatusList.size)
                        for (s in turnOverStatusList) {
                            floatList.add(s.toFloat())
                        }
                        val positionList: Array<Int> =
                                SleepUtil.findPeakIndices(floatList, 3f, 0f)
                        minIndex = positionList[0]


                        for (i in turnOverStatusList.indices) {
                            val value = PriceFormatter.formatTwoDecimals(turnOverStatusList[i]).toFloat().let {
                                if( it < 0) 0f else it
                            }
                            values.add(
                                    Entry(
                                            i.toFloat(), value,
                                            if (i == minIndex) 1 else 0
                                    )
                            )
                        }

                    }
                }
            }

            val data = chart.data
            // When the chart already has data, only the first set's values are replaced, and both
            // the data and the chart are notified. So the styling in the else branch is applied
            // only on the first load.
            if (data != null && data.dataSetCount > 0) {
                val existingSet = data.getDataSetByIndex(0) as LineDataSet
                existingSet.values = values
                data.notifyDataChanged()
                chart.notifyDataSetChanged()
            } else {
                // 如果没有现有的数据集，则创建新的数据集
                val set1 = LineDataSet(values, "DataSet 1")
                set1.axisDependency = YAxis.AxisDependency.LEFT
                // setDrawCircleHole is called twice; the later false call below is the one that
                // takes effect.
                set1.setDrawCircleHole(true)
                set1.setDrawCircles(true)
                set1.color = Color.WHITE
                set1.lineWidth = 1f
                set1.isHighlightEnabled = false
                set1.setDrawCircleHole(false)
                set1.valueTextSize = 12f
                set1.valueTextColor = Color.parseColor("#FF44D7B6")

                val newData = LineData(set1)
                // Point values are drawn as text, using the size and color set on set1.
                newData.setDrawValues(true)
                chart.data = newData
            }
        }

    }
}
