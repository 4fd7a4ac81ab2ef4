/*
 * Binds each HomeTopChartBaseBean to a grid card showing a score, a name, a "new" badge, a time
 * label and a small dashed line chart of the bean's record scores. convert first sizes the card
 * from the screen width. If the bean has no data, it clears the time and leaves the chart hidden.
 * Otherwise it builds chart entries, per-point circle colours and left-axis bounds from the record
 * list, then hands the LineData to the chart. AxisMinFillFormatter reads the left-axis minimum
 * that convert sets, so the fill baseline follows the lowest score.
 */
package com.cynelin.cosmetology.modular_main.adapter

import android.graphics.Color
import android.widget.FrameLayout
import androidx.constraintlayout.widget.ConstraintLayout
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.github.mikephil.charting.animation.Easing
import com.github.mikephil.charting.charts.LineChart
import com.github.mikephil.charting.components.Description
import com.github.mikephil.charting.components.Legend
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.data.LineData
import com.github.mikephil.charting.data.LineDataSet
import com.github.mikephil.charting.formatter.IFillFormatter
import com.github.mikephil.charting.interfaces.dataprovider.LineDataProvider
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet
import com.cynelin.cosmetology.modular_base.ktx.ext.dpToPx
import com.cynelin.cosmetology.modular_base.util2.DensityUtils
import com.cynelin.cosmetology.modular_base.util2.DateUtil
import com.cynelin.cosmetology.modular_base.util2.ScreenUtils
import com.cynelin.cosmetology.modular_main.R
import com.cynelin.cosmetology.modular_main.bean.HomeTopChartBaseBean

class HomeAdapter(list: MutableList<HomeTopChartBaseBean>?) :
        BaseQuickAdapter<HomeTopChartBaseBean, BaseViewHolder>(R.layout.modular_main_home_grid_item, list) {

    override fun convert(holder: BaseViewHolder, item: HomeTopChartBaseBean) {
        val recordData = item.data
        // setGone(..., true) hides the badge, so it shows only when the newest record exists and
        // is not yet viewed.
        val showDot = recordData == null || recordData.recordList.isEmpty() ||
                recordData.recordList[recordData.recordList.lastIndex].isView
        holder.setText(R.id.tv_bodyScore, "${item.avgScore}")
                .setText(R.id.tv_name, item.name)
                .setGone(R.id.newTv, showDot)
                .setGone(R.id.lineChart, recordData == null)

        // Card size follows the screen width with a fixed aspect ratio
        val contentPanelLayout = holder.getView<ConstraintLayout>(R.id.contentPanel)
        (contentPanelLayout.layoutParams as FrameLayout.LayoutParams).apply {
            // Example: on a 1080 px screen the width is 403 px and the height 403 / 0.6666667
            // gives 604 px.
            width = (ScreenUtils.getScreenWidth(context) * 0.37333333f).toInt()
            height = (width / 0.6666667f).toInt()
            contentPanelLayout.layoutParams = this
        }

        val lineChart = holder.getView<LineChart>(R.id.lineChart)
        lineChart.apply { setTouchEnabled(false) }
        val list: ArrayList<Entry> = arrayListOf()
        if (recordData == null) {
            holder.setText(R.id.tv_time, "")
            // The chart was hidden above when there is no data, so no data set is built for it.
            return
        }
        // When ifImitate is 1 the card shows a fixed label. Otherwise a createTime from today
        // shows as hours and minutes, and any other day as month and day.
        holder.setText(R.id.tv_time, when (recordData.ifImitate) {
            1 -> "模拟"
            else -> {
                val isToDay = DateUtil.isSameDay(System.currentTimeMillis(), item.createTime)
                DateUtil.formatTimestamp(item.createTime, if (isToDay) "HH:mm" else "MM-dd")
            }
        })
        // A single record is added twice, at x 0 and x 1, so a flat segment is drawn instead of a
        // lone point.
        if (recordData.recordList.size == 1) {
            list.add(Entry(0f, recordData.recordList[0].score.toFloat(), -1))
            list.add(Entry(1f, recordData.recordList[0].score.toFloat(), 0))
        } else {
            for (i in recordData.recordList.indices) {
                list.add(Entry(i.toFloat(), recordData.recordList[i].score.toFloat(), 0))
            }
        }
        // min and max are null only for an empty record list. In that case no entries are added
        // and the axis falls back to 0..1.
        val minBean = recordData.recordList.minByOrNull { it.score }
        val min = minBean?.score
        val maxBean = recordData.recordList.maxByOrNull { it.score }
        val max = maxBean?.score
        val lineDataSet = LineDataSet(list, "").apply {
            color = Color.parseColor("#A3F8F9FA")
            isHighlightEnabled = false
            setDrawCircles(true)
            setDrawCircleHole(false)
            // -1 is opaque white and 0 is fully transparent. One record keeps only the second
            // duplicated point visible. Two records show both points. Longer lists mark only the
            // endpoints, so four records give [-1, 0, 0, -1].
            when (recordData.recordList.size) {
                1 -> setCircleColors(Color.TRANSPARENT, -1)
                2 -> setCircleColors(-1, -1)
                else -> {
                    val colorList = mutableListOf<Int>()
                    for (i in recordData.recordList.indices)
                        if (i == 0 || i == recordData.recordList.lastIndex) {
                            colorList.add(-1)
                        } else {
                            colorList.add(0)
                        }
                    setCircleColors(colorList)
                }

            }
            lineWidth = 1f
            circleRadius = 3f
            // Dashes and gaps are each 1 dp long, with no phase offset.
            enableDashedLine(DensityUtils.dp2px(context, 1).toFloat(), DensityUtils.dp2px(context, 1).toFloat(), 0f)
            setFillFormatter(AxisMinFillFormatter(lineChart))
            isDrawFilled = false

        }
        lineChart.scaleY = 1f
        lineChart.setScaleEnabled(false)
        lineChart.setDoubleTapToZoomEnabled(false)

        // This leaves 6 dp on the left and right, 18 dp on top and 30 dp at the bottom for the
        // plotted area.
        val offsetT = context.dpToPx(6).toFloat()
        lineChart.setViewPortOffsets(
                offsetT,
                3 * offsetT,
                offsetT,
                5 * offsetT
        )

        lineChart.axisRight.isEnabled = false
        lineChart.axisLeft.apply {
            isEnabled = false
            // The top bound is one above the highest score, so the highest point stays below the
            // top edge. Example: scores 60, 72 and 65 give an axis from 60 to 73.
            axisMaximum = ((max ?: 0) + 1).toFloat()
            axisMinimum = ((min ?: 0)).toFloat()
        }

        lineChart.xAxis.apply {
            isEnabled = false
        }

        lineChart.legend.apply {
            form = Legend.LegendForm.NONE
            textColor = Color.WHITE
        }

        var lineData = LineData(lineDataSet)
        lineData.setDrawValues(false)
        lineChart.description = Description().apply {
            isEnabled = false
        }
        lineChart.animateY(300, Easing.EasingOption.Linear)
        lineChart.data = lineData
    }

    class AxisMinFillFormatter(private val chart: LineChart) : IFillFormatter {

        /**
         * The fill line sits on whatever left-axis minimum convert last set on this chart.
         */
        override fun getFillLinePosition(dataSet: ILineDataSet?, dataProvider: LineDataProvider?): Float {
            return chart.axisLeft.axisMinimum
        }
    }
}
