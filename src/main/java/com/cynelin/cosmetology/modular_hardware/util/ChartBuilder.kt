/*
 * Sets up MPAndroidChart line charts for sleep. loadSleepChart draws one night's sleep-depth curve
 * from the comma-separated strings of a SleepDetailBean, and build draws a week chart from lists
 * it is given. Each call first configures the legend, axes and offsets and installs custom
 * renderers, and only then sets the LineData and invalidates. The class keeps no fields. In the
 * night chart, the tip views are filled by a callback handed to SleepChartRenderer, and taps reach
 * that renderer through the gesture listener.
 */
package com.cynelin.cosmetology.modular_hardware.util

import android.content.Context
import android.graphics.Color
import android.view.MotionEvent
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.github.mikephil.charting.charts.LineChart
import com.github.mikephil.charting.components.AxisBase
import com.github.mikephil.charting.components.XAxis
import com.github.mikephil.charting.components.YAxis
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.data.LineData
import com.github.mikephil.charting.data.LineDataSet
import com.github.mikephil.charting.formatter.IAxisValueFormatter
import com.cynelin.cosmetology.modular_base.ktx.ext.listener.OnChartGestureAdapter
import com.cynelin.cosmetology.modular_base.util2.DateUtil
import com.cynelin.cosmetology.modular_hardware.R
import com.cynelin.cosmetology.modular_hardware.bean.SleepChartQuestionBean
import com.cynelin.cosmetology.modular_hardware.view.SleepChartType
import com.cynelin.cosmetology.modular_hardware.view.chart.AgeYAxisRenderer
import com.cynelin.cosmetology.modular_hardware.view.chart.DualLabelXAxisRenderer
import com.cynelin.cosmetology.modular_hardware.view.chart.GradientLineChartRenderer2
import com.cynelin.cosmetology.modular_hardware.view.chart.LabelYAxisRenderer
import com.cynelin.cosmetology.modular_hardware.view.chart.SleepChartRenderer
import com.cynelin.cosmetology.modular_hardware.view.chart.SleepDepthYAxisRenderer
import com.cynelin.cosmetology.modular_hardware.view.chart.TimeAxisRenderer
import com.cynelin.cosmetology.modular_hardware.view.chart.XAxisLabelRenderer
import com.cynelin.cosmetology.modular_hardware_export.bean.SleepDetailBean
import com.noober.background.drawable.DrawableCreator

/**
 * 睡眠曲线与周报折线图
 */
class ChartBuilder {

    companion object {
        /**
         * ChartBuilder holds no state, so one lazily created instance serves every caller.
         */
        val builder: ChartBuilder by lazy { ChartBuilder() }
    }

    /**
     * The night's sleep-depth curve. Points with an abnormal heart or breath rate carry a marker;
     * tapping one shows its time and figure in the tip views.
     */
    fun loadSleepChart(
        mContext: Context,
        chart: LineChart,
        sleepQuestionLayout: LinearLayout,
        sleepQuestionTimeTv: TextView,
        popHeartIv: ImageView,
        popHeartDescTv: TextView,
        popHeartTimeTv: TextView,
        sleepDetailBean: SleepDetailBean
    ) {
        // Each string is split on commas into one entry per curve point, and a null string leaves
        // its list null. Later lookups into the status and value lists go through getOrNull, so a
        // list that is missing or shorter than the curve falls back to 0.
        val curveList = sleepDetailBean.sleepCurveArray?.split(",")
        val breathRateStatusList = sleepDetailBean.breathRateStatusArray?.split(",")
        val heartRateStatusList = sleepDetailBean.heartRateStatusArray?.split(",")
        val breathRateValueList = sleepDetailBean.breathRateValueArray?.split(",")

        // Without a curve the chart is left untouched, and no axis, renderer or data is set.
        if (curveList == null || curveList.size < 3) return
        // Touch, drag and pinch zoom are on so the user can move through the night. Y scaling is
        // switched off further down, so zooming only stretches time.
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

        val x = chart.xAxis
        x.setDrawGridLines(true)
        x.setDrawAxisLine(true)
        x.position = XAxis.XAxisPosition.BOTTOM
        x.textColor = Color.parseColor("#FF4A447C")
        x.textSize = 10f
        x.gridColor = Color.parseColor("#FF2A2746")
        x.axisLineColor = Color.parseColor("#FF2A2746")
        // Seven labels are forced evenly over the x range, so they can fall between points. With
        // 10 points (0 to 9) they sit at 0, 1.5, 3 and so on up to 9, and IndexAxisFormatter
        // truncates 1.5 to the label of point 1.
        x.setLabelCount(7, true)

        // recordCount minutes after startTime (seconds). The last point is labelled with the end
        // time, the others spread evenly over the night.
        val endTime = sleepDetailBean.startTime + sleepDetailBean.recordCount * 60
        // The night is split into size - 2 steps, and size is at least 3 here. For example,
        // recordCount 480 and 10 points give 28800 / 8 = 3600 s per step.
        val interval = (endTime - sleepDetailBean.startTime).toFloat() / (curveList.size - 2)
        val timeValues = ArrayList<String>()
        for (i in curveList.indices) {
            // With that step, point 3 gets startTime + 10800. The Float offset is added before the
            // conversion to Long, so fractions of a second are dropped.
            val time = if (i == curveList.size - 1) endTime.toLong() else (sleepDetailBean.startTime + i * interval).toLong()
            timeValues.add(DateUtil.formatTimestamp(time, "HH:mm"))
        }
        x.valueFormatter = IndexAxisFormatter(timeValues)

        val leftAxis = chart.axisLeft
        // Four forced labels divide -0.3 to 3.3 into steps of 1.2, giving -0.3, 0.9, 2.1 and 3.3.
        // SleepDepthYAxisRenderer draws them.
        leftAxis.axisMaximum = 3.3f
        leftAxis.axisMinimum = -0.3f
        leftAxis.setLabelCount(4, true)
        leftAxis.textColor = Color.parseColor("#FF4A447C")
        leftAxis.setDrawGridLines(true)
        leftAxis.gridColor = Color.parseColor("#FF2A2746")
        leftAxis.isGranularityEnabled = true
        leftAxis.textSize = 12f
        leftAxis.axisLineColor = Color.TRANSPARENT
        leftAxis.xOffset = 23f

        val rightAxis = chart.axisRight
        // The right axis keeps only its line as a border; its labels are drawn in a transparent
        // color.
        rightAxis.textColor = Color.TRANSPARENT
        rightAxis.setDrawGridLines(false)
        rightAxis.isGranularityEnabled = true
        rightAxis.axisLineColor = Color.parseColor("#FF2A2746")

        chart.isScaleYEnabled = false
        chart.isScaleXEnabled = true
        chart.extraBottomOffset = 38f
        chart.extraTopOffset = 30f

        // The time of a point follows the night from falling asleep to waking up.
        val perTimeInterval = (sleepDetailBean.wakeupTimeStamp ?: 0) - sleepDetailBean.fallsleepTimeStamp
        val renderer = SleepChartRenderer(
            { index, type ->
                val time = sleepDetailBean.fallsleepTimeStamp + perTimeInterval.toLong() * index / curveList.size
                sleepQuestionTimeTv.text = DateUtil.formatTimestamp(time.toLong(), "HH:mm")
                // Type 0 fills the heart-rate tip with that index's heart status entry plus a
                // seconds unit. Any other type fills the breath tip with that index's breath rate
                // value plus a per-minute unit. A missing entry shows as 0.
                if (type == 0) {
                    popHeartIv.setImageResource(R.drawable.ic_sleep_chart_question_2)
                    popHeartDescTv.text = "心跳暂停"
                    popHeartTimeTv.text = (heartRateStatusList?.getOrNull(index) ?: "0") + "秒"
                } else {
                    popHeartIv.setImageResource(R.drawable.ic_sleep_chart_question_1)
                    popHeartDescTv.text = "呼吸异常"
                    popHeartTimeTv.text = (breathRateValueList?.getOrNull(index) ?: "0") + "次/分"
                }
            },
            mContext,
            chart,
            chart.animator,
            chart.viewPortHandler
        )
        // The renderer is kept in a local so the tap listener below can reach the same instance.
        chart.renderer = renderer
        chart.rendererLeftYAxis = SleepDepthYAxisRenderer(
            mContext, chart.viewPortHandler, chart.axisLeft, chart.getTransformer(YAxis.AxisDependency.LEFT)
        )
        chart.setXAxisRenderer(
            XAxisLabelRenderer(mContext, 5, chart.viewPortHandler, chart.xAxis, chart.getTransformer(YAxis.AxisDependency.LEFT))
        )
        // Only single taps reach the renderer, which shows or hides the tip.
        chart.onChartGestureListener = object : OnChartGestureAdapter() {
            override fun onChartSingleTapped(me: MotionEvent?) {
                // Events without coordinates are ignored. The tip layout is passed along so the
                // renderer acts on it directly.
                if (me != null) renderer.handleTouch(me, sleepQuestionLayout)
            }
        }

        // The point nearest to falling asleep and to waking up get their own dots.
        val fallIndex = indexOfTime(sleepDetailBean.fallsleepTimeStamp, sleepDetailBean.startTime, interval, curveList.size)
        // A missing or non-positive time makes indexOfTime return -1, which matches no point, so
        // that flag stays 0 everywhere.
        val wakeIndex = indexOfTime(sleepDetailBean.wakeupTimeStamp ?: 0, sleepDetailBean.startTime, interval, curveList.size)
        val sleepEntries: MutableList<Entry> = ArrayList()
        for (i in curveList.indices) {
            // A blank or unparseable curve value plots at 0 instead of throwing; a missing or
            // unparseable status also counts as 0.
            val yValue = curveList[i].toFloatOrNull() ?: 0f
            val heartRateStatus = heartRateStatusList?.getOrNull(i)?.toIntOrNull() ?: 0
            val breathRateStatus = breathRateStatusList?.getOrNull(i)?.toIntOrNull() ?: 0
            // Each entry carries its heart and breath status and 1/0 flags for the fall-asleep and
            // wake-up points in a SleepChartQuestionBean. The renderers can read this bean from
            // the entry's data.
            sleepEntries.add(
                Entry(
                    i.toFloat(), yValue,
                    SleepChartQuestionBean(heartRateStatus, breathRateStatus, if (i == fallIndex) 1 else 0, if (i == wakeIndex) 1 else 0)
                )
            )
        }

        val set1 = LineDataSet(sleepEntries, "DataSet 1")
        set1.mode = LineDataSet.Mode.HORIZONTAL_BEZIER
        set1.fillDrawable = DrawableCreator.Builder()
            .setGradientColor(Color.parseColor("#1A7000FF"), Color.parseColor("#1200EACE"), 0)
            .build()
        // The fill runs down to the axis minimum of -0.3, the bottom of the plot, not to zero. The
        // gradient therefore covers the whole area under the curve.
        set1.setFillFormatter { _, _ -> chart.axisLeft.axisMinimum }
        set1.setDrawFilled(true)
        set1.setDrawCircles(true)
        set1.setDrawValues(false)
        val data = LineData(set1)
        data.setDrawValues(false)
        chart.data = data
        chart.invalidate()
    }

    /**
     * A week chart: values per day (capped at max), the value's text above each day and a y axis
     * labelled for the kind of chart.
     */
    fun build(
        context: Context,
        chart: LineChart,
        xValues: List<String>,
        values: List<Float>,
        labels: List<String>,
        type: SleepChartType,
        min: Float,
        max: Float
    ) {
        chart.legend.isEnabled = false
        chart.description.isEnabled = false
        // Touch is off, so the week chart cannot be dragged, zoomed or tapped.
        chart.setTouchEnabled(false)
        chart.setDrawGridBackground(false)
        chart.setBackgroundColor(Color.TRANSPARENT)
        chart.extraBottomOffset = 30f

        val xAxis = chart.xAxis
        xAxis.position = XAxis.XAxisPosition.BOTTOM
        xAxis.setDrawGridLines(false)
        xAxis.granularity = 1f
        // One label per x value is forced. coerceAtLeast(1) keeps the count at 1 when xValues is
        // empty.
        xAxis.setLabelCount(xValues.size.coerceAtLeast(1), true)
        xAxis.valueFormatter = IndexAxisFormatter(xValues)
        // labels are handed to DualLabelXAxisRenderer, which draws them alongside the day names.
        chart.setXAxisRenderer(
            DualLabelXAxisRenderer(context, 15, chart.viewPortHandler, xAxis, chart.getTransformer(YAxis.AxisDependency.LEFT), labels)
        )

        val leftAxis = chart.axisLeft
        leftAxis.axisMinimum = min
        leftAxis.axisMaximum = max
        // Six forced labels divide min to max into five equal steps; for example, 0 to 100 puts a
        // label every 20.
        leftAxis.setLabelCount(6, true)
        leftAxis.textColor = Color.parseColor("#FF6E66AB")
        leftAxis.gridColor = Color.parseColor("#FF2A2746")
        // The y renderer is chosen by chart type. Because this when is an expression over the
        // enum, a new SleepChartType value needs a branch here before the code compiles.
        chart.rendererLeftYAxis = when (type) {
            SleepChartType.TYPE_TIME -> TimeAxisRenderer(context, chart.viewPortHandler, leftAxis, chart.getTransformer(YAxis.AxisDependency.LEFT))
            SleepChartType.TYPE_HOUR -> AgeYAxisRenderer(context, chart.viewPortHandler, leftAxis, chart.getTransformer(YAxis.AxisDependency.LEFT))
            SleepChartType.TYPE_SCORE -> LabelYAxisRenderer(context, chart.viewPortHandler, leftAxis, chart.getTransformer(YAxis.AxisDependency.LEFT))
        }
        // Only the left axis is drawn.
        chart.axisRight.isEnabled = false

        // Each value is placed at its list index, which lines it up with xValues by position. It
        // is clamped into the axis range, so 120 with min 0 and max 100 plots at 100.
        val entries = values.mapIndexed { i, v -> Entry(i.toFloat(), v.coerceIn(min, max)) }
        val set = LineDataSet(entries, "week")
        set.mode = LineDataSet.Mode.HORIZONTAL_BEZIER
        set.setDrawCircles(true)
        set.setDrawValues(false)
        set.lineWidth = 2f
        // The gradient renderer replaces the default before the data is attached.
        chart.renderer = GradientLineChartRenderer2(context, chart, chart.animator, chart.viewPortHandler)
        chart.data = LineData(set)
        chart.invalidate()
    }

    /** Index of the curve point closest to time (seconds), within 0 until size. */
    private fun indexOfTime(time: Int, startTime: Int, interval: Float, size: Int): Int {
        // A time of 0 or less, or a step that is not positive, gives -1, an index no curve point
        // has.
        if (time <= 0 || interval <= 0f) return -1
        // The quotient is truncated toward zero, then clamped. With interval 3600, a time 5400 s
        // after start gives 1, a time before start gives 0, and a time past the end gives size -
        // 1.
        return ((time - startTime) / interval).toInt().coerceIn(0, size - 1)
    }

    /**
     * Turns an axis position into the label at its truncated index. A position outside the list,
     * such as -1 or size, gives an empty string.
     */
    private class IndexAxisFormatter(private val labels: List<String>) : IAxisValueFormatter {
        override fun getFormattedValue(value: Float, axis: AxisBase?): String =
            labels.getOrNull(value.toInt()) ?: ""
    }
}
