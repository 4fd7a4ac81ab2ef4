/*
 * Plots one metric from the hosting TrendActivity's trendList as a horizontally scrolling
 * MPAndroidChart line chart, and shows details for the point that ends up centred. The arguments
 * pick the metric (showType, read by value()) and which detail panel is visible (type). setChart
 * adds three placeholder points on each side of the series, sizes both axes and centres an initial
 * point. After each gesture, the chart's listener starts a 100 ms polling runnable that waits for
 * scrolling to settle, snaps to the middle visible point and calls loadDetail. The shared state is
 * currentPos, an index into trendList that is three less than the chart x of its point.
 */
package com.cynelin.cosmetology.modular_plan.fragment

import android.annotation.SuppressLint
import android.graphics.Color
import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.ViewGroup
import com.github.mikephil.charting.charts.LineChart
import com.github.mikephil.charting.components.AxisBase
import com.github.mikephil.charting.components.Description
import com.github.mikephil.charting.components.Legend
import com.github.mikephil.charting.components.XAxis
import com.github.mikephil.charting.components.YAxis
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.data.LineData
import com.github.mikephil.charting.data.LineDataSet
import com.github.mikephil.charting.formatter.IAxisValueFormatter
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet
import com.github.mikephil.charting.listener.ChartTouchListener
import com.github.mikephil.charting.utils.ColorTemplate
import com.cynelin.cosmetology.modular_base.base.BaseFragment
import com.cynelin.cosmetology.modular_base.ktx.ext.click
import com.cynelin.cosmetology.modular_base.ktx.ext.hide
import com.cynelin.cosmetology.modular_base.ktx.ext.show
import com.cynelin.cosmetology.modular_base.ktx.ext.listener.OnChartGestureAdapter
import com.cynelin.cosmetology.modular_base.util2.DateUtil
import com.cynelin.cosmetology.modular_base.util2.ImageLoader
import com.cynelin.cosmetology.modular_function.uikit.MojitoUtil
import com.cynelin.cosmetology.modular_function.util.ChartLeakFix
import com.cynelin.cosmetology.modular_plan.R
import com.cynelin.cosmetology.modular_plan.TrendActivity
import com.cynelin.cosmetology.modular_plan.bean.PlanNoteBean
import kotlinx.android.synthetic.main.modular_plan_fragment_plan_trend.*

class TrendFragment : BaseFragment() {
    override fun getLayoutId(): Int {
        return R.layout.modular_plan_fragment_plan_trend
    }

    // Selects the detail panel: 0 is weight, 1 is ketone and 2 is the contentTv text. Any other
    // value hides all three. A missing argument reads as 0, per Bundle.getInt.
    var type: Int? = null
    // Selects the plotted metric in value() and the contentTv wording in loadDetail. The value 5
    // also sets the boolean passed to PlanLineChartRenderer.
    var showType: Int? = null

    // Index into trendList of the point whose details are shown. The matching chart x is
    // currentPos + 3 because of the leading placeholders.
    var currentPos = 0

    // Previous and latest horizontal drag deltas. delayedRunnable compares them to decide whether
    // scrolling has stopped.
    var preFloat: Float = 0f
    var postFloat: Float = 0f

    var unit = ""
    var desc = ""

    @SuppressLint("SetTextI18n")
    override fun initView() {
        type = arguments?.getInt("type")
        showType = arguments?.getInt("showType")
        unit = arguments?.getString("unit").toString()
        desc = arguments?.getString("desc").toString()
        // With no data the chart is never set up and loadDetail is never reached, so
        // trendList[currentPos] is not indexed on an empty list.
        if (trendList.isEmpty()) {
            showEmptyView()
            return
        }

        setChart(chart = chart)
        descTv.text = desc
        if (unit.isEmpty()) {
            unitTv.text = ""
        } else {
            unitTv.text = "单位:$unit"

        }
        // Each panel is shown only for its own type, so exactly one of the three is visible for
        // type 0, 1 or 2.
        if (type != 0) {
            weightLayout.hide()
        } else {
            weightLayout.show()
        }

        if (type != 1) {
            ketoneLayout.hide()
        } else {
            ketoneLayout.show()
        }

        if (type != 2) {
            contentTv.hide()
        } else {
            contentTv.show()
        }
        loadDetail()
    }

    // Main-thread handler that schedules delayedRunnable. Both destroy callbacks remove its
    // pending posts, so no queued poll runs after teardown.
    val delivery = Handler(Looper.getMainLooper())

    override fun onDestroy() {
        delivery.removeCallbacks(delayedRunnable)
        ChartLeakFix.resetPools()
        super.onDestroy()
    }

    // Drops the gesture listener so a gesture on a detached chart cannot post the runnable again.
    override fun onDestroyView() {
        delivery.removeCallbacks(delayedRunnable)
        chart?.setOnChartGestureListener(null)
        super.onDestroyView()
    }

    // Read from the hosting activity on every access, so the fragment must be attached to a
    // TrendActivity. A null list there becomes an empty one.
    val trendList: List<PlanNoteBean> get() = (activity as TrendActivity).trendList ?: arrayListOf()

    // Polls every 100 ms after a gesture ends. While the latest delta differs in absolute size
    // from the previous sample by 1 or more, it stores the sample and reposts itself. Once the two
    // agree, it snaps to a point.
    private val delayedRunnable: Runnable = object : Runnable {
        override fun run() {
            if (Math.abs(Math.abs(postFloat) - Math.abs(preFloat)) < 1) {
                val view: ViewGroup? = chart
                // A synthetic ACTION_DOWN at the chart's origin is fed to the chart, so its touch
                // handling sees a new touch-down before the view is recentred.
                view?.dispatchTouchEvent(
                    MotionEvent.obtain(
                        SystemClock.uptimeMillis(),
                        SystemClock.uptimeMillis(),
                        MotionEvent.ACTION_DOWN, 0f, 0f, 0
                    )
                )

                val lineChart = chart
                val lineData = lineChart.lineData
                val iLineDataSet = lineData.dataSets[0] as ILineDataSet
                // The visible window spans about seven x positions, so the highest visible x minus
                // 3 is roughly its middle. Example: highestVisibleX 9.4 gives newPos 6 and
                // currentPos 3, and the chart centres on trendList[3] at x 6.
                val newPos = chart.highestVisibleX.toInt() - 3
                currentPos = newPos - 3
                val entry = iLineDataSet.getEntryForIndex(newPos)
                chart.centerViewToAnimated(
                    newPos.toFloat(),
                    entry.y,
                    YAxis.AxisDependency.LEFT,
                    300
                )
                // Refreshes the panels for the new currentPos once the animated centring has
                // started.
                loadDetail()
            } else {
                preFloat = postFloat
                delivery.postDelayed(this, 100)
            }
        }
    }

    /**
     * 处理惯性滑动结束后的回调
     */
    fun handleChartFlingDelayed() {
        // Posting rather than running directly makes the first comparison happen on a later
        // main-loop turn.
        delivery.post(delayedRunnable)
    }

    @SuppressLint("SetTextI18n")
    fun loadDetail() {
        // Fills only the panel chosen by type. For type 2 the text depends on showType, and
        // showType 0 or 5 leaves contentTv unchanged.
        val item = trendList[currentPos]
        when (type) {
            0 -> {
                originWeightTv.text =
                    "${item.weight}"
                dayWeightTv.text =
                    "${item.currentWeight}"
                targetWeightTv.text =
                    "${item.goalWeight}"
                weightDateTv.text =
                    DateUtil.convertDateFormat(trendList[currentPos].noteDate, "MM-dd") + "体重"
            }
            1 -> {
                ketoneIv.show()
                val ketoneTestResult = item.ketoneTestResult
                if (ketoneTestResult != null && ketoneTestResult != 0) {
                    val list = arrayListOf("Neg", "+", "++", "+++", "++++")
                    // Results 1 to 5 map to list index result - 1, so 1 shows Neg and 3 shows ++.
                    // Null or 0 shows 无.
                    ketoneResultTv.text = "当日尿酮检测结果:${list[ketoneTestResult - 1]}"
                } else {
                    ketoneResultTv.text = "当日尿酮检测结果:无"
                }

                val ketonePicture = item.ketonePicture
                if (ketonePicture.isNullOrEmpty()) {
                    ImageLoader.loadResourceImage(ketoneIv, R.drawable.ic_placeholder)
                } else {
                    ImageLoader.loadCenterCropImage(ketoneIv, ketonePicture)
                }
                // The click handler reads the picture again and calls MojitoUtil.startSingle only
                // when it is non-empty, so tapping the placeholder image does nothing.
                ketoneIv.click {
                    val ketonePicture = item.ketonePicture

                    if (!ketonePicture.isNullOrEmpty()) MojitoUtil.startSingle(
                        mContext!!,
                        ketonePicture,
                        ketoneIv
                    )
                }

            }
            2 -> {
                when (showType) {
                    1 -> {
                        contentTv.text =
                            "当日饮食完成率: ${item.dietCompletionRate ?: 0}%\n${item.dietDescription ?: "当日暂无饮食记录"}"
                    }
                    2 -> {
                        contentTv.text =
                            "当日饮水完成率: ${item.waterIntakeRate ?: 0}%\n饮水量: ${
                                item.waterIntake?.let { "$it ml" } ?: "当日无饮水记录"
                            }"
                    }
                    3 -> {
                        contentTv.text =
                            "当日有氧运动完成率: ${item.aerobicStepsRate ?: 0}%\n步数:${
                                item.aerobicSteps?.let { "$it 步" } ?: "当日无运动记录"
                            }"
                    }
                    4 -> {
                        contentTv.text =
                            "当日抗阻运动完成率: ${item.resistanceMovementRate ?: 0}%\n时间:${
                                item.resistanceMovementTime?.let { "$it 分钟" } ?: "当日无运动记录"
                            }"
                    }
                }
            }
        }
    }

    private fun setChart(chart: LineChart) {
        var maxValue = 0f
        var minValue = 0f
        // Picks the raw value range. One zero point gives 0..1, and one nonzero point v gives
        // 0..2v. Several points are scanned starting from 0, so that range always includes 0.
        // Example: values 60 and 70 give 0..70.
        if (trendList.size == 1 && trendList[0].value() == 0F) {
            // 说明只有一个数据，且为0
            minValue = 0f
            maxValue = 1f
        } else if (trendList.size != 1) { // 说明有多个数据
            maxValue = 0f
            minValue = 0f
            for (i in 0 until trendList.size) {
                if (trendList[i].value() < minValue) {
                    minValue = trendList[i].value()
                }
                if (trendList[i].value() > maxValue) {
                    maxValue = trendList[i].value()
                }
            }
        } else {
            maxValue = trendList[0].value() * 2
            minValue = 0f
        }


        // All-zero data, such as several zero rates, still gets a visible range of 0..7.
        if (maxValue == 0F && minValue == 0F) {
            minValue = 0f
            maxValue = 7f
        }

        // Pads the Y range by a fifth of its span on both sides: 0..70 gives addA 14 and an axis
        // from -14 to 84. addA is also the downward offset of the second line.
        val addA = (maxValue - minValue) / 5
        val aMaxValue = (maxValue + addA)
        val aMinValue = (minValue - addA)

        // Adds three placeholder points on each side of the real data. For example, 10 notes make
        // 16 x positions, numbered 0 to 15.
        val allDataCount = trendList.size + 6
        // hide legend and description
        val l: Legend = chart.getLegend()
        l.setEnabled(false)
        chart.getDescription().setEnabled(false)
        // enable touch gestures
        chart.setTouchEnabled(true)
        chart.setDragDecelerationFrictionCoef(0.9f)
        // enable dragging, disable scaling
        chart.setDragEnabled(true)
        chart.setScaleEnabled(false)
        chart.setDrawGridBackground(false)
        chart.isHighlightPerDragEnabled = true
        chart.setPinchZoom(true)
        chart.setBackgroundColor(Color.TRANSPARENT)
        chart.isHighlightPerDragEnabled = true

        // A factor of 0 is clamped to the viewport's minimum X scale, which resets earlier zoom.
        // The second call then scales so about seven positions fit the width, e.g. 16/7 ≈ 2.29 for
        // 16 positions.
        chart.zoom(0f, 1f, 0f, 0f)
        chart.zoom((allDataCount) / 7f, 1f, 0f, 0f)

        //////////////////////////X轴设置//////////////////////////////
        val xAxis: XAxis = chart.getXAxis()
        xAxis.setDrawGridLines(false)
        xAxis.setDrawAxisLine(false)
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM)
        xAxis.valueFormatter = object : IAxisValueFormatter {
            override fun getFormattedValue(value: Float, axis: AxisBase?): String {
                val pos = value.toInt()
                // Only real points get labels: positions 3 through size + 2 show the day and date
                // of trendList[pos - 3]. Placeholders at 0..2 and size + 3..size + 5 return an
                // empty label.
                if (pos < 0 || pos > 3 - 1) {
                    val startPos = trendList.size + 3
                    val endPos = trendList.size + 3 + 3
                    if (startPos > pos || endPos <= pos) {
                        return "第" + trendList.get(pos - 3).currentDay + "天," + DateUtil.convertDateFormat(
                            trendList.get(pos - 3).noteDate, "MM-dd"
                        )
                    }
                }
                return ""
            }
        }

        xAxis.enableGridDashedLine(10f, 10f, 0f);
        // Half a unit of margin on each side keeps the first and last placeholder points inside
        // the axis.
        xAxis.setAxisMinimum(-0.5f)
        xAxis.setAxisMaximum((allDataCount - 1) + 0.5f)

        xAxis.setTextSize(12f)
        xAxis.setGranularityEnabled(true)
        xAxis.setLabelCount(7, false)
        /////////////////////////左Y轴设置/////////////////////////////
        val leftAxis: YAxis = chart.getAxisLeft()
        leftAxis.setTextColor(ColorTemplate.getHoloBlue())
        leftAxis.axisMaximum = aMaxValue
        leftAxis.axisMinimum = aMinValue
        leftAxis.setDrawGridLines(false)
        leftAxis.setGranularityEnabled(false)
        leftAxis.setLabelCount(6, false)
        leftAxis.enableGridDashedLine(10f, 10f, 0f);
        leftAxis.setDrawAxisLine(false)
        // Both Y axes are enabled for their range and dashed grid lines, but their labels are
        // transparent.
        leftAxis.textColor = Color.TRANSPARENT
        ////////////////////////右Y轴设置//////////////////////////////
        val rightAxis: YAxis = chart.getAxisRight()
        rightAxis.setTextColor(ColorTemplate.getHoloBlue())
        rightAxis.setAxisMaximum(aMaxValue)
        rightAxis.setAxisMinimum(aMinValue)
        rightAxis.setDrawGridLines(false)
        rightAxis.setGranularityEnabled(false)
        rightAxis.setLabelCount(6, false)
        rightAxis.enableGridDashedLine(10f, 10f, 0f);
        rightAxis.setDrawAxisLine(false)
        rightAxis.textColor = Color.TRANSPARENT
        val leftYAxis: YAxis = chart.getAxisLeft()
        leftYAxis.setDrawGridLines(true)
        leftYAxis.setEnabled(true)
        val rightYAxis: YAxis = chart.getAxisRight()
        rightYAxis.setEnabled(true)
        val description: Description = chart.getDescription()
        description.setEnabled(false)
        // Custom renderers replace the library defaults. The boolean tells the line renderer
        // whether ketone results (showType 5) are plotted.
        chart.renderer = PlanLineChartRenderer(
            mContext, showType == 5, chart, chart.animator,
            chart.viewPortHandler
        )
        chart.xAxisRenderer = PlanXAxisRenderer(
            mContext, chart.viewPortHandler, chart.xAxis,
            chart.getTransformer(YAxis.AxisDependency.LEFT)
        )
        chart.extraBottomOffset = 40F
        chart.isScaleYEnabled = false
        chart.isScaleXEnabled = false

        // Each gesture end starts the settle-and-snap polling, and each translate records the
        // latest dX for that polling to compare.
        chart.onChartGestureListener = object : OnChartGestureAdapter() {
            override fun onChartGestureEnd(
                me: MotionEvent?,
                lastPerformedGesture: ChartTouchListener.ChartGesture?
            ) {
                handleChartFlingDelayed()
            }

            override fun onChartTranslate(me: MotionEvent?, dX: Float, dY: Float) {
                postFloat = dX
            }

        }

        // add data
        val values1: ArrayList<Entry> = ArrayList()
        val values2: ArrayList<Entry> = ArrayList()
        // Leading placeholders sit at x 0..2 with value 0 and carry data 1. Real points sit at x i
        // + 3 and carry data 0.
        for (i in 0 until 3) {
            values1.add(Entry(i.toFloat(), 0f, 1))
            values2.add(Entry(i.toFloat(), 0f, 1))
        }
        for (i in 0 until trendList.size) {
            values1.add(Entry((i + 3).toFloat(), trendList[i].value(), 0))
            // The second series copies each real value lowered by addA. It is drawn as a
            // translucent grey line without circles, values or highlight.
            values2.add(
                Entry(
                    (i + 3).toFloat(),
                    trendList[i].value() - addA,
                    0
                )
            )
        }
        // Trailing placeholders start right after the real points, at x size + 3.
        val paddingStart = values1.size
        for (i in 0 until 3) {
            values1.add(Entry((paddingStart + i).toFloat(), 0f, 1))
            values2.add(Entry((paddingStart + i).toFloat(), 0f, 1))
        }

        var set1: LineDataSet
        // When the chart already holds data, only the values of its first two sets are replaced
        // and the chart is notified, so their styling is kept. This path expects data sets at
        // indexes 0 and 1.
        if (chart.data != null &&
            chart.data.getDataSetCount() > 0
        ) {
            set1 = chart.data
                .getDataSetByIndex(0) as LineDataSet
            set1.values = values1
            val set2 = chart.data
                .getDataSetByIndex(1) as LineDataSet
            set2.values = values2
            chart.getData().notifyDataChanged()
            chart.notifyDataSetChanged()
        } else {
            // create a dataset and give it a type
            set1 = LineDataSet(values1, "DataSet 1")
            set1.setAxisDependency(YAxis.AxisDependency.LEFT)
            set1.color = Color.parseColor("#FF5B59DF")
            set1.setCircleColor(Color.RED)
            set1.setValueTextColor(Color.parseColor("#FF5B59DF"))
            set1.lineWidth = 3f
            set1.isHighlightEnabled = false
            set1.setDrawCircleHole(false)
            set1.valueTextSize = 12f

            val set2 = LineDataSet(values2, "DataSet 2")
            set2.axisDependency = YAxis.AxisDependency.LEFT
            set2.color = Color.parseColor("#24CCCCCC")
            set2.lineWidth = 3f
            set2.setDrawValues(false)
            set2.setDrawIcons(false)

            set2.setDrawCircles(false)
            set2.isHighlightEnabled = false

            val data = LineData(set1, set2)
            chart.data = data
        }

        // 初始选中的数据位置，前 3 个点是占位点
        currentPos = if (trendList.size < 7) {
            // Sets the initial selection. Short lists pick an earlier index so the centred point
            // lies among the existing ones; e.g. 4 points select index 1 at x 4. Seven or more
            // points select index 3 at x 6.
            when (trendList.size) {
                1, 2 -> 0
                3, 4 -> 1
                5, 6, 7 -> 2
                else -> 3
            }
        } else {
            3
        }
        val newPos = currentPos + 3
        val lineData = chart.lineData
        val iLineDataSet = lineData.dataSets[0] as ILineDataSet
        val entry = iLineDataSet.getEntryForIndex(newPos)
        chart.centerViewToAnimated(
            newPos.toFloat(),
            entry.y,
            YAxis.AxisDependency.LEFT,
            300
        )
    }

    // Maps a note to its plotted y value for showType. For showType 0 to 4 the chosen field must
    // be non-null, since it is asserted with !!. A null or unlisted showType plots 0.
    fun PlanNoteBean.value() = when (showType) {
        null -> 0F
        0 -> currentWeight!!
        1 -> dietCompletionRate!!.toFloat()
        2 -> waterIntakeRate!!.toFloat()
        3 -> aerobicStepsRate!!.toFloat()
        4 -> resistanceMovementRate!!.toFloat()
        // Ketone results 1 to 5 plot as the same number, and any other result, including null,
        // plots 0.
        5 -> when (ketoneTestResult) {
            1 -> 1F
            2 -> 2F
            3 -> 3F
            4 -> 4F
            5 -> 5F
            else -> 0F
        }
        else -> 0F
    }
}
