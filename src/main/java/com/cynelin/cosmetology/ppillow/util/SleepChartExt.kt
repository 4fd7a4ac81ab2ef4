package com.cynelin.cosmetology.ppillow.util

import android.content.Context
import android.graphics.Color
import android.view.MotionEvent
import android.widget.LinearLayout
import android.widget.TextView
import com.github.mikephil.charting.charts.LineChart
import com.github.mikephil.charting.components.XAxis
import com.github.mikephil.charting.components.YAxis
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.data.LineDataSet
import com.github.mikephil.charting.listener.ChartTouchListener
import com.cynelin.cosmetology.base.widgets.CustomXAxisRenderer2
import com.cynelin.cosmetology.base.widgets.CustomYAxisRenderer2
import com.cynelin.cosmetology.base.widgets.SleepCurveRenderer
import com.cynelin.cosmetology.bean.sleep.SleepChartQuestionBean
import com.cynelin.cosmetology.bean.sleep.SleepDetailBean
import com.cynelin.cosmetology.ktx.ext.listener.SimpleChartGestureListener
import com.cynelin.cosmetology.ktx.ext.runDelayed
import com.cynelin.cosmetology.util.DateUtils
import com.cynelin.cosmetology.util.NumUtil
import com.noober.background.drawable.DrawableCreator

/**
 * 睡眠曲线处理
 */
class SleepChartExt {

    companion object {
        fun loadSleepChart(
            mContext: Context,
            chart: LineChart,
            sleepQuestionLayout: LinearLayout,
            sleepQuestionTimeTv: TextView,
            popHeartTimeTv: TextView,
            popBreathTimeTv: TextView,
            sleepDetailBean: SleepDetailBean
        ) {
            val curveList = sleepDetailBean.sleepCurveArray?.split(",")
            val leftBedStatusList = sleepDetailBean.leftBedStatusArray?.split(",")
            val breathRateStatusList = sleepDetailBean.breathRateStatusArray?.split(",")
            val heartRateStatusList = sleepDetailBean.heartRateStatusArray?.split(",")

            val breathRateValueList = sleepDetailBean.breathRateValueArray?.split(",")


            // Without a curve the chart is left untouched, and no axis, renderer or data is set.
            if (curveList == null) return
            //负责界面图例、折线图例等
            val l = chart.getLegend()

            l.a(false)

            val description = chart.getDescription()
            description.a(false)


            // enable touch gestures
            chart.setTouchEnabled(true)

            chart.setDragDecelerationFrictionCoef(0.9f)

            // enable scaling and dragging
            chart.setDragEnabled(true)
            chart.setScaleEnabled(true)

            chart.setDrawGridBackground(false)

            chart.setHighlightPerDragEnabled(true)

            chart.setPinchZoom(true)

            chart.setBackgroundColor(Color.alpha(0))

            val x = chart.xAxis
            x.d(true)
            x.c(true)
            x.a(XAxis.XAxisPosition.BOTTOM)
            //设置x轴字体颜色
            x.a(Color.parseColor("#FF4A447C"))
            //设置x轴字体大小
            x.a(10f)
            x.d(Color.parseColor("#FF2A2746"))
            x.c(Color.parseColor("#FF2A2746"))
            x.a(7, true)

            // recordCount is scaled by 60 before being added to startTime. For example, startTime
            // 0 with 480 records gives endTime 28800.
            val endTime = sleepDetailBean.startTime + sleepDetailBean.recordCount * 60
            // Dividing by size minus 2 makes index size-2 land exactly on endTime. For example, 10
            // points over 28800 gives 3600 per step. The last index is labelled with endTime
            // separately below, so the last two labels match. With only 2 points this divides by
            // zero.
            val interval = (endTime - sleepDetailBean.startTime).toFloat() / (curveList.size - 2)

            val timeValues = ArrayList<String>()
            // One label is made per curve point, so label i belongs to the entry whose x is i.
            for (i in curveList.indices) {
                //存入睡眠结束的标签
                if (i == curveList.size - 1) {
                    val tTime = DateUtils.getFormatDate(endTime.toLong(), "HH:mm")
                    timeValues.add(tTime)
                    continue
                }
                val tValue: Long = (sleepDetailBean.startTime + i * interval).toLong()
                val tTime: String = DateUtils.getFormatDate(tValue, "HH:mm")
                timeValues.add(tTime)
            }

            x.a(TimeAxisFormatter(timeValues))

            val leftAxis = chart.getAxisLeft()
            leftAxis.f(3.3f)
            leftAxis.h(-0.3f)
            leftAxis.a(4, true)
            leftAxis.a(Color.parseColor("#FF4A447C"))
            leftAxis.d(true)
            leftAxis.d(Color.parseColor("#FF2A2746"))
            leftAxis.g(true)
            leftAxis.a(12f)
            leftAxis.c(0)
            leftAxis.b(23f)


            val rightAxis = chart.getAxisRight()
            rightAxis.a(0)
            leftAxis.f(3.3f)
            leftAxis.h(-0.3f)

            //关闭网格
            rightAxis.d(false)
            rightAxis.g(true)
            rightAxis.c(Color.parseColor("#FF2A2746"))

            chart.setScaleYEnabled(false)

            chart.isScaleXEnabled = true

            chart.extraBottomOffset = 38f
            chart.extraTopOffset = 30f

            // The renderer gets the updater so a highlighted index can refresh the time, heart and
            // breath texts.
            val right = SleepCurveRenderer(
                HighlightInfoUpdater(
                    sleepDetailBean,
                    curveList,
                    sleepQuestionTimeTv,
                    heartRateStatusList,
                    popHeartTimeTv,
                    breathRateValueList,
                    popBreathTimeTv
                ),
                mContext,
                chart,
                chart.animator,
                chart.viewPortHandler
            )
            //只有开启了这个才能看到弹框图
            chart.setRenderer(right)

            chart.rendererLeftYAxis =
                CustomYAxisRenderer2(
                    mContext,
                    chart.viewPortHandler,
                    chart.axisLeft,
                    chart.a(YAxis.AxisDependency.LEFT)
                )

            chart.xAxisRenderer =
                CustomXAxisRenderer2(
                    mContext,
                    chart.viewPortHandler,
                    chart.xAxis,
                    chart.a(YAxis.AxisDependency.LEFT)
                )

            // Taps go to the same renderer instance that draws the curve, together with the
            // question layout.
            chart.onChartGestureListener =
                ChartGestureTapListener(
                    right,
                    sleepQuestionLayout
                )

            // 使用默认参数，回调为空
            sleepQuestionLayout.runDelayed {

            }

            // The x value of each entry is its index, which the axis formatter depends on.
            val sleepEntries: MutableList<Entry> = ArrayList()
            for (i:Int in curveList.indices) {
                val yValue: Float = NumUtil.two(curveList[i]).toFloat()
                // The status lists are read by curve index and must be at least as long as the
                // curve. A missing list gives 0 for every point, and a non-numeric item throws.
                val leftBedStatus = leftBedStatusList?.get(i)?.toInt()?:0
                val heartRateStatus = heartRateStatusList?.get(i)?.toInt()?:0
                val breathRateStatus = breathRateStatusList?.get(i)?.toInt()?:0
                sleepEntries.add(Entry(i.toFloat(), yValue, SleepChartQuestionBean(leftBedStatus,heartRateStatus,breathRateStatus)))
            }

            val set1: LineDataSet

            // An existing data set is refilled in place and notified. Styling and the fill
            // provider are only applied when the set is first created.
            if (chart.data != null && chart.data!!.d() > 0) {
                set1 = (chart.data as com.github.mikephil.charting.data.m).a(0) as LineDataSet
                set1.c(sleepEntries)
                (chart.data as com.github.mikephil.charting.data.m).n()
                chart.r()
            } else {
                set1 = LineDataSet(sleepEntries, "DataSet 1")
                set1.a(LineDataSet.Mode.HORIZONTAL_BEZIER)
                val gradientDrawable =
                    DrawableCreator.Builder()
                        .setGradientColor(
                            Color.parseColor("#1A7000FF"),
                            Color.parseColor("#1200EACE"),
                            0
                        )
                        .build()

                set1.a(gradientDrawable)


                set1.a(FillLineProvider(chart))

                set1.d(true)

                set1.i(true)
                set1.j(true)
                set1.a(false)
                // create a data object with the data sets
                val data = com.github.mikephil.charting.data.m(set1)
                data.a(false)
                // set data
                chart.data = data
            }
        }

        private class TimeAxisFormatter(private val labels: List<String>) : f.d.a.a.d.e {
            override fun a(value: Float, axis: com.github.mikephil.charting.components.a?): String {
                // The label is looked up by the axis value truncated to an index. Values outside 0
                // until labels.size throw, so the axis must stay within the entry x range.
                return labels[value.toInt()]
            }
        }


        private class ChartGestureTapListener(
            private val renderer: SleepCurveRenderer,
            private val layout: LinearLayout
        ) : SimpleChartGestureListener() {
            override fun b(
                event: MotionEvent?,
                lastPerformedGesture: ChartTouchListener.ChartGesture?
            ) {
                // Only single taps reach the renderer, and a null event is ignored.
                if (ChartTouchListener.ChartGesture.SINGLE_TAP == lastPerformedGesture) {
                    if (event != null) {
                        renderer.handleTap(event, layout)
                    }
                }
            }
        }

        private class FillLineProvider(private val chart: LineChart) : f.d.a.a.d.f_2 {
            override fun a(               dataSet: f.d.a.a.f.b.f_2?,
                provider: f.d.a.a.f.a.g_2?
            ): Float {
                // The fill position comes from the left axis, which is the axis the data and
                // renderers are tied to.
                val axisRight = chart.axisLeft
                return axisRight.m()
            }
        }
        private class HighlightInfoUpdater(
            private val sleepDetailBean: SleepDetailBean,
            private val curveList: List<String>,
            private val sleepQuestionTimeTv: TextView,
            private val heartRateStatusList: List<String>?,
            private val popHeartTimeTv: TextView,
            private val breathRateValueList: List<String>?,
            private val popBreathTimeTv: TextView
        ) : HighlightListener {
            override fun onHighlight(index: Int) {
                // Popup times are spread from fallsleepTimeStamp to wakeupTimeStamp over
                // curveList.size steps. This is not the startTime and recordCount span used for
                // the axis labels, so the two can differ. For example, a span of 28800 over 480
                // points puts index 10 at fallsleep plus 600.
                val perTimeInterval = (sleepDetailBean.wakeupTimeStamp - sleepDetailBean.fallsleepTimeStamp) / curveList.size
                val time =
                    sleepDetailBean.fallsleepTimeStamp + perTimeInterval * index
                sleepQuestionTimeTv.text =
                    DateUtils.getFormatDate(
                        time,
                        "HH:mm"
                    )
                // The index comes from the highlighted curve point, so each value list must reach
                // at least that index.
                if (heartRateStatusList != null)
                    popHeartTimeTv.text = heartRateStatusList[index] + "秒"
                //呼吸
                if (breathRateValueList != null)
                    popBreathTimeTv.text = breathRateValueList[index] + "次/分"

            }

        }
    }
}
