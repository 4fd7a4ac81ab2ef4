/*
 * A FrameLayout that inflates a titled line chart and turns string series into plotted values and
 * labels for the sleep chart types. The views are looked up once in init. Callers then set the
 * chart type and pass x values and raw y strings to setLineChartData. That method reads the stored
 * type to derive a float list to plot and a string list to display. It hands both to ChartBuilder
 * with a y range from 0 to a maximum that depends on the type.
 */
package com.cynelin.cosmetology.modular_hardware.view

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import android.widget.TextView
import com.cynelin.cosmetology.modular_base.util2.DateUtil
import com.cynelin.cosmetology.modular_function.uikit.LineChartInViewPager
import com.cynelin.cosmetology.modular_hardware.R
import com.cynelin.cosmetology.modular_hardware.util.ChartBuilder
import kotlin.jvm.JvmOverloads

class CustomizedLineChart @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    private var titleView: TextView? = null

    private var subTitleView: TextView? = null

    private var lineChart: LineChartInViewPager? = null

    /**
     * Defaults to TYPE_TIME, and setLineChartData reads it at call time, so setChartType must come
     * first for any other type.
     */
    private var chartType = SleepChartType.TYPE_TIME

    init {
        initView()
    }

    fun setTitle(title: String?, subTitle: String?) {
        // Both views are assigned by initView during construction, so these non-null assertions
        // hold as long as the layout has these ids.
        titleView!!.text = title
        subTitleView!!.text = subTitle
    }

    fun initView() {
        inflate(context, R.layout.modular_hardware_customized_line_chart, this)
        titleView = findViewById(R.id.title)
        subTitleView = findViewById(R.id.subTitle)
        lineChart = findViewById(R.id.lineChart)
    }

    fun setChartType(chartType: SleepChartType) {
        this.chartType = chartType
    }

    /**
     * Each y string must parse as a number suited to the chosen type, or the mapping throws
     * NumberFormatException; x values are passed through as they are.
     */
    fun setLineChartData(xValues: List<String>, yValues: List<String>) {
        ChartBuilder.builder.build(
            context,
            lineChart!!,
            xValues,
            getOriginalYAxisValueList(chartType, yValues),
            getConvertedYAxisValueList(chartType, yValues),
            chartType,
            0F,
            when (chartType) {
                // Each maximum matches its type's scale: time values from getSleepTimeFloatValue
                // top out at 5, hour values are capped at 60, and all other types use 100.
                SleepChartType.TYPE_TIME -> {
                    5F
                }
                SleepChartType.TYPE_HOUR -> {
                    60F
                }
                else -> {
                    100F
                }
            }
        )
    }

    /**
     * Produces the text shown for each point. TYPE_TIME strings are parsed as Long and formatted
     * with the pattern HH:mm. TYPE_SCORE values are clamped at zero and printed as floats, so "-3"
     * becomes "0.0" and "85" becomes "85.0". Other types pass through unchanged.
     */
    private fun getConvertedYAxisValueList(
        type: SleepChartType,
        list: List<String>
    ): List<String> {
        var result: List<String>
        when (type) {
            SleepChartType.TYPE_TIME -> {
                result = list.map {
                    DateUtil.formatTimestamp(it.toLong(), "HH:mm")
                }
            }
            SleepChartType.TYPE_SCORE -> {
                result = list.map {
                    var value = it.toFloat()
                    if (value < 0) {
                        value = 0F
                    }
                    value.toString()
                }
            }
            else -> {
                result = list
            }
    }
        return result
    }

    /**
     * Produces the plotted values. TYPE_HOUR caps at 60, so "75" plots as 60 while negatives pass
     * through, and every type other than time and hour clamps negatives to zero.
     */
    private fun getOriginalYAxisValueList(
        type: SleepChartType,
        list: List<String>
    ): List<Float> {
        return when (type) {
            SleepChartType.TYPE_TIME -> {
                list.map {
                    getSleepTimeFloatValue(it)
                }
            }
            SleepChartType.TYPE_HOUR -> {
                list.map {
                    var value = it.toFloat()
                    if (value > 60) {
                        value = 60F
                    }
                    value
                }
            }
            else -> {
                list.map {
                    var value = it.toFloat()
                    if (value < 0) {
                        value = 0F
                    }
                    value
                }
            }
        }

    }

    // Minutes 60..299 of the day map to 5, 300..1199 to 0, the rest scale with the minutes past 1200
    private fun getSleepTimeFloatValue(readableValue: String): Float {
        // Minute 1320 gives (1320 - 1200) * 5 / 300 = 2 and minute 1439 about 3.98; minutes 0..59
        // continue the same scale past midnight, minute 30 giving 4.5.
        val minuteOfDay = DateUtil.getMinutesOfDay(readableValue.toLong())
        // The bands and the formula form one scale: minute 1200 plots 0, rising to 299 * 5 / 300 ≈
        // 4.98 at minute 59. Minutes 60..299 then hold at 5, and minutes 300..1199 drop to 0.
        // Adding 1440 before the modulo keeps minutes below 1200 from going negative.
        return when {
            60 <= minuteOfDay && 299 >= minuteOfDay -> {
                5F
            }
            300 <= minuteOfDay && 1199 >= minuteOfDay -> {
                0F
            }
            else -> {
                ((minuteOfDay + 1440 - 1200) % 1440) * 5F / 300F
            }
        }
    }
}
