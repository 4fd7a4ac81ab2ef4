/*
 * Binds a list of HomePointDataBean items to cards that each show either a placeholder or a dashed
 * MPAndroidChart line chart with a value readout. convert picks the branch, and setChart rebuilds
 * the chart and pads the series with two zero-valued points on each side. setChart then hands the
 * chart to a HomeChartScrollUtil, whose callback writes the formatted value for the current index
 * into dataTv through getStringForType. Each util is kept in utilMap under its adapter position so
 * it can be released when its view detaches or when clean is called. DateAxisFormatter maps padded
 * x positions back to item dates.
 */
package com.cynelin.cosmetology.modular_main.adapter

import android.graphics.Color
import android.graphics.Typeface
import android.text.Spannable
import android.text.SpannableString
import android.text.style.AbsoluteSizeSpan
import android.text.style.StyleSpan
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.github.mikephil.charting.charts.LineChart
import com.github.mikephil.charting.components.AxisBase
import com.github.mikephil.charting.components.XAxis
import com.github.mikephil.charting.components.YAxis
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.data.LineData
import com.github.mikephil.charting.data.LineDataSet
import com.github.mikephil.charting.formatter.IAxisValueFormatter
import com.github.mikephil.charting.utils.ColorTemplate
import com.cynelin.cosmetology.modular_base.ktx.ext.dpToPx
import com.cynelin.cosmetology.modular_base.ktx.ext.screenWidth
import com.cynelin.cosmetology.modular_base.util2.DateUtil
import com.cynelin.cosmetology.modular_base.util2.PriceFormatter
import com.cynelin.cosmetology.modular_base.widget.layout.ShadowLayout
import com.cynelin.cosmetology.modular_main.R
import com.cynelin.cosmetology.modular_main.util.PointTypeUtil
import com.cynelin.cosmetology.modular_main_export.HomeChartScrollUtil
import com.cynelin.cosmetology.modular_main_export.bean.HomePointDataBean
import com.cynelin.cosmetology.modular_main_export.f.GradientLineChartRenderer
import com.cynelin.cosmetology.modular_main_export.f.LabelBackgroundXAxisRenderer

class HomeChartAdapter(data: MutableList<HomePointDataBean>?) :
    BaseQuickAdapter<HomePointDataBean, BaseViewHolder>(R.layout.modular_main_item_home_chart, data) {
    /**
     * Keyed by the adapter position at the time setChart ran; an entry is overwritten when the
     * same position is bound again.
     */
    var utilMap = HashMap<Int, HomeChartScrollUtil>()

    /**
     * Releases only the util stored under the holder's current adapter position; the map entry
     * itself stays in place.
     */
    override fun onViewDetachedFromWindow(holder: BaseViewHolder) {
        utilMap[holder.adapterPosition]?.release()
        super.onViewDetachedFromWindow(holder)
    }

    /**
     * Releases every stored scroll util and empties the map, so later binds start from an empty
     * map.
     */
    fun clean() {
        for ((_, value) in utilMap) {
            value.release()
        }
        utilMap.clear()
    }

    override fun convert(holder: BaseViewHolder, item: HomePointDataBean) {
        val chart = holder.getView<LineChart>(R.id.chart)
        val dataTv = holder.getView<TextView>(R.id.dataTv)
        val shadowLayout = holder.getView<ShadowLayout>(R.id.shadowLayout)
        val noDataLayout = holder.getView<FrameLayout>(R.id.noDataLayout)

        // Negative top margins pull each card up over the one before it; the first card overlaps
        // by 10dp, all later ones by 30dp.
        if (holder.adapterPosition == 0) {
            (shadowLayout.layoutParams as RecyclerView.LayoutParams).topMargin = -context.dpToPx(10)
        } else {
            (shadowLayout.layoutParams as RecyclerView.LayoutParams).topMargin = -context.dpToPx(30)
        }
        // The title gets the suffix "(模拟)" only when ifImitate equals 1.
        holder.setText(R.id.nameTv, PointTypeUtil.getIndicatorName(item.type, item.pointType)+ if (item.ifImitate == 1) "(模拟)" else "")
        // With no points the chart and readout are hidden, and the placeholder is sized to the
        // screen width minus 40dp, with its height set to that width divided by the fixed factor
        // and truncated to an int.
        if (item.dataContent.isEmpty()) {
            noDataLayout.visibility = View.VISIBLE
            val width: Int = context.screenWidth - context.dpToPx(40)
            noDataLayout.layoutParams.width = width
            noDataLayout.layoutParams.height = (width / 2.4814815f).toInt()
            chart.visibility = View.GONE
            dataTv.visibility = View.GONE
        } else {
            noDataLayout.visibility = View.GONE
            chart.visibility = View.VISIBLE
            dataTv.visibility = View.VISIBLE
            // The adapter position is passed so the scroll util can be stored under it.
            setChart(chart, item, holder.adapterPosition, dataTv)
        }
    }

    /**
     * Requires a non-empty dataContent, which convert checks before calling. The chart is cleared
     * and its zoom reset first because a recycled view still holds the previous item's chart
     * state.
     */
    private fun setChart(chart: LineChart, bean: HomePointDataBean, position: Int, dataTv: TextView) {
        chart.clear()
        chart.resetZoom()
        // Both bounds start at 0, so the y range always includes zero; for data 3 and 7 the loop
        // ends with min 0 and max 7.
        var max = 0f
        var min = 0f
        for (i in bean.dataContent.indices) {
            if (bean.dataContent[i].data < min) {
                min = bean.dataContent[i].data
            }
            if (bean.dataContent[i].data > max) {
                max = bean.dataContent[i].data
            }
        }
        // An all-zero series would give a zero-height range, so max is forced to 100.
        if (max == min && max == 0f) {
            max = 100f
        }
        // Pads the range by a fifth on each side; max 7 and min 0 give space 1.4 and a y range of
        // -1.4 to 8.4.
        val space: Float = (max - min) / 5f
        max += space
        min -= space
        // Two padding entries are added on each side of the real data, giving four extra x
        // positions.
        val extra = 4
        val maxCount = bean.dataContent.size + extra
        val l = chart.legend
        l.isEnabled = false
        val desc = chart.description
        desc.isEnabled = false
        chart.setTouchEnabled(true)
        chart.dragDecelerationFrictionCoef = 0.9f
        chart.isDragEnabled = true
        chart.setScaleEnabled(false)
        chart.setDrawGridBackground(false)
        chart.isHighlightPerDragEnabled = true
        chart.setPinchZoom(true)
        chart.setBackgroundColor(Color.TRANSPARENT)
        chart.isHighlightPerDragEnabled = true
        // X轴缩放先重置为最小比例
        chart.zoom(0f, 1f, 0f, 0f)
        // Scaling by maxCount / 5 leaves about five x positions in view; six points give maxCount
        // 10 and xScale 2.
        val xScale: Float = maxCount / 5f
        chart.zoom(xScale, 1f, 0f, 0f)
        val xAxis = chart.xAxis // 获取X轴对象

        xAxis.setDrawGridLines(false)
        xAxis.setDrawAxisLine(false)
        xAxis.textColor = Color.parseColor("#FFACACB8")
        xAxis.position = XAxis.XAxisPosition.BOTTOM
        xAxis.valueFormatter = DateAxisFormatter(2, bean)
        // The 0.8 margins keep the first and last padding points off the chart edges; with three
        // points the axis runs from -0.8 to 6.8.
        xAxis.axisMinimum = -0.8f
        xAxis.axisMaximum = (maxCount - 1) + 0.8f
        xAxis.textSize = 9f
        xAxis.isGranularityEnabled = true
        val yAxis = chart.axisLeft
        yAxis.textColor = ColorTemplate.getHoloBlue()
        yAxis.axisMaximum = max
        yAxis.axisMinimum = min
        yAxis.setDrawGridLines(false)
        yAxis.isGranularityEnabled = false
        // Asks for five labels without forcing them to be evenly spaced round values.
        yAxis.setLabelCount(5, false)

        yAxis.setDrawAxisLine(false)
        // Overrides the earlier holo blue, leaving the y labels invisible while the axis stays
        // enabled for its range.
        yAxis.textColor = Color.TRANSPARENT
        chart.axisLeft.setDrawGridLines(false)
        chart.axisLeft.isEnabled = true

        chart.axisRight.isEnabled = false
        chart.description.isEnabled = false

        // Custom renderers for the line and the x labels replace the defaults before any data is
        // assigned.
        chart.renderer =
            GradientLineChartRenderer(
                context,
                chart,
                chart.animator,
                chart.viewPortHandler
            )
        chart.setXAxisRenderer(
            LabelBackgroundXAxisRenderer(
                context,
                chart.viewPortHandler,
                chart.xAxis,
                chart.getTransformer(YAxis.AxisDependency.LEFT)
            )
        )
        // Fixed offsets: no side padding, 9dp above the plot and 22dp below it for the x labels.
        chart.setViewPortOffsets(0f, context.dpToPx(9).toFloat(), 0f, context.dpToPx(22).toFloat())

        //不允许y缩放
        chart.isScaleYEnabled = false
        // Leading padding sits at x 0 and 1 with y 0 and entry data 1; real points carry entry
        // data 0, so each entry records which kind it is.
        val values = ArrayList<Entry>()
        for (i in 0 until 2) {
            values.add(Entry(i.toFloat(), 0f, 1))
        }
        for (i in bean.dataContent.indices) {
            // Each value is rounded to two decimals by PriceFormatter before plotting, and its x
            // is shifted by 2.
            val fval = PriceFormatter.formatTwoDecimals(bean.dataContent[i].data.toString())
                .toFloat()
            values.add(Entry((i + 2).toFloat(), fval, 0))
        }
        // size2 equals dataContent.size + 2, so trailing padding lands at x size + 2 and size + 3,
        // which is maxCount - 1.
        val size2: Int = values.size
        for (i in 0 until 2) {
            values.add(Entry((size2 + i).toFloat(), 0f, 1))
        }
        val set1: LineDataSet
        // Reuses the first data set when the chart already holds data; otherwise a new dashed set
        // is built.
        if (chart.data != null && chart.data.dataSetCount > 0) {
            set1 = chart.data.getDataSetByIndex(0) as LineDataSet
            set1.values = values
            chart.data.notifyDataChanged()
            chart.notifyDataSetChanged()
        } else {
            set1 = LineDataSet(values, "DataSet 1")
            set1.axisDependency = YAxis.AxisDependency.LEFT
            set1.color = Color.parseColor("#FF5B59DF")
            set1.setCircleColor(Color.RED)
            set1.valueTextColor = Color.parseColor("#FF5B59DF")
            set1.lineWidth = 0.5f
            set1.isHighlightEnabled = false
            set1.setDrawCircleHole(false) //隐藏点中间的小点
            set1.setDrawValues(false) //隐藏点上数据
            set1.valueTextSize = 12f
            // Dashes of 1dp with 3dp gaps, phase 0.
            set1.enableDashedLine(context.dpToPx(1).toFloat(), context.dpToPx(3).toFloat(), 0f)
            val data = LineData(set1)
            chart.data = data
        }
        // The util receives the real point count, not the padded one; its callback index is turned
        // into readout text for this bean.
        val util = HomeChartScrollUtil()
        util.init(chart, bean.dataContent.size) {
            dataTv.text = getStringForType(bean, it)
        }
        utilMap[position] = util
    }

    /**
     * Clamps position into the valid index range, so an out-of-range scroll index shows the
     * nearest end value; dataContent must be non-empty. Type 1 items with a pointType other than
     * 1, 2 or 6 reach the plain-text return at the end.
     */
    fun getStringForType(item: HomePointDataBean, position: Int): SpannableString {
        var index = position
        if (index < 0) {
            index = 0
        } else if (index > item.dataContent.size - 1) {
            index = item.dataContent.size - 1
        }
        val dataValue = PriceFormatter.format(item.dataContent[index].data.toString())
        when (item.type) {
            1 -> {
                when (item.pointType) {
                    // The value is read as minutes: 135 gives h 2, m 15 and "2h 15min", while 45
                    // gives h 0 and "45min". Digits use 18dip text and unit letters 10dip.
                    1, 2 -> {
                        val min = dataValue.toFloat()
                        val h: Int = min.toInt() / 60
                        val s = h.toString() + ""
                        val m = (min.toInt() % 60).toString() + ""
                        var spannableString: SpannableString
                        spannableString = if (h == 0) {
                            val resultStr = "${m}min"
                            SpannableString(resultStr).apply {
                                setSpan(
                                    AbsoluteSizeSpan(18, true), 0, m.length,
                                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                                )
                                setSpan(
                                    AbsoluteSizeSpan(10, true), resultStr.length - 3,
                                    resultStr.length,
                                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                                )
                            }
                        } else {
                            val resultStr = "${s}h $m" + "min"
                            SpannableString(resultStr).apply {
                                setSpan(
                                    AbsoluteSizeSpan(18, true),
                                    0,
                                    s.length,
                                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                                )
                                // Covers the "h " that follows the hour digits.
                                setSpan(
                                    AbsoluteSizeSpan(10, true), s.length, s.length + 2,
                                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                                )
                                setSpan(
                                    AbsoluteSizeSpan(18, true), s.length + 2,
                                    s.length + 2 + m.length,
                                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                                )
                                // The last three characters are always "min".
                                setSpan(
                                    AbsoluteSizeSpan(10, true), resultStr.length - 3,
                                    resultStr.length,
                                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                                )
                            }
                        }
                        return spannableString
                    }
                    6 -> {
                        return getSingleValueSpan(dataValue, "%")
                    }
                }
            }
            // Type 2 maps each pointType to a unit; pointTypes not listed get the bare value.
            2 -> {
                return when (item.pointType) {
                    6 -> {
                        getSingleValueSpan(dataValue, "kcal")
                    }

                    7, 8, 9, 10, 13 -> {
                        getSingleValueSpan(dataValue, "kg")
                    }

                    5, 12, 15, 16 -> {
                        getSingleValueSpan(dataValue, "%")
                    }

                    else -> {
                        SpannableString(dataValue)
                    }
                }
            }
            // Type 3 shows the point's pointStatus text, 14dip and bold, instead of its number.
            3 -> {
                val type = item.dataContent[index].pointStatus
                return SpannableString(type).apply {
                    setSpan(
                        AbsoluteSizeSpan(14, true),
                        0,
                        length,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                    )
                    setSpan(
                        StyleSpan(Typeface.BOLD),
                        0,
                        length,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                    )
                }
            }
            else -> {
                return SpannableString(dataValue)
            }
        }
        return SpannableString(dataValue)
    }

    /**
     * Joins value and unit with a space; "65.5" and "kg" give "65.5 kg", with characters 0 to 4 at
     * 18dip and " kg" at 12dip. With the default empty unit the result ends in a space.
     */
    private fun getSingleValueSpan(dataValue: String, text: String = ""): SpannableString {
        val value = "$dataValue $text"
        return SpannableString(value).apply {
            val s = dataValue.length
            setSpan(
                AbsoluteSizeSpan(18, true),
                0,
                s,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            setSpan(
                AbsoluteSizeSpan(12, true),
                s,
                value.length,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
        }
    }

    /**
     * offset is the number of leading padding points; setChart passes 2.
     */
    private class DateAxisFormatter(
        private val offset: Int,
        private val bean: HomePointDataBean
    ) : IAxisValueFormatter {
        override fun getFormattedValue(value: Float, axis: AxisBase?): String? {
            //左右两个偏移点需要设置label为空
            //offset是 左偏移点的数目 ，即2 , 第一个实际数据点的label无偏移为0
            val i = value.toInt()
            // value.toInt() truncates toward zero, so -0.8 becomes 0. With three points and offset
            // 2, i 0 and 1 are left padding, 2 to 4 show the dates of entries 0 to 2, 5 and 6 are
            // right padding, and the last condition blanks every i from 6 upward.
            return if ((i >= 0 && offset > i) || ((offset + bean.dataContent.size) <= i && (bean.dataContent.size + offset + offset) > i) || (i - offset > bean.dataContent.size)) {
                ""
            } else {
                //0-offset范围内是左侧偏移点，左侧偏移点都无label

                DateUtil.convertDateFormat(bean.dataContent[i - offset].createTime,"MM-dd")
            }
        }
    }
}
