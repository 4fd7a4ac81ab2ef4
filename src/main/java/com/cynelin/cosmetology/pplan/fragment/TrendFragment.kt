/*
 * Plots one metric from the host TrendActivity's list of PlanNoteBean records as a horizontally
 * scrolling MPAndroidChart line chart, and shows the selected day's details below it. initView
 * reads the arguments, builds the chart with setChart and fills the detail panel with loadDetail.
 * The data gets three empty points on each side, and the chart is zoomed so that about seven x
 * units are visible. When a chart gesture ends, a runnable on a main-thread Handler polls until
 * dragging stops. It then animates to the middle of the visible window, stores that point's list
 * index in currentPos and reloads the details.
 */
package com.cynelin.cosmetology.pplan.fragment

import android.annotation.SuppressLint
import android.graphics.Color
import android.os.Handler
import android.os.Looper
import android.view.MotionEvent
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import com.github.mikephil.charting.charts.LineChart
import com.github.mikephil.charting.components.XAxis
import com.github.mikephil.charting.components.YAxis
import com.github.mikephil.charting.data.DataSet
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.data.LineData
import com.github.mikephil.charting.data.LineDataSet
import com.github.mikephil.charting.formatter.IAxisValueFormatter
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet
import com.github.mikephil.charting.listener.ChartTouchListener
import com.github.mikephil.charting.utils.ColorTemplate
import com.github.mikephil.charting.utils.ViewPortHandler
import com.cynelin.cosmetology.R
import com.cynelin.cosmetology.base.BaseFragment
import com.cynelin.cosmetology.base.widgets.CustomLineChartRenderer
import com.cynelin.cosmetology.base.widgets.CustomXAxisRenderer
import com.cynelin.cosmetology.bean.plan.PlanNoteBean
import com.cynelin.cosmetology.common.ImageActivity
import com.cynelin.cosmetology.ktx.ext.clickDebounce
import com.cynelin.cosmetology.ktx.ext.gone
import com.cynelin.cosmetology.ktx.ext.listener.OnChartGestureAdapter
import com.cynelin.cosmetology.ktx.ext.visible
import com.cynelin.cosmetology.ppillow.util.LineChartInViewPager
import com.cynelin.cosmetology.pplan.TrendActivity
import com.cynelin.cosmetology.util.DateUtils
import com.cynelin.cosmetology.util.loadResource
import com.cynelin.cosmetology.util.loadUrl
import com.cynelin.cosmetology.util.view.NumTextView
import com.makeramen.roundedimageview.RoundedImageView
import kotlin.math.abs

class TrendFragment : BaseFragment() {

    /**
     * Chooses the detail panel: 0 shows the weight figures, 1 the ketone result and picture, 2 the
     * contentTv text. It is null when the fragment has no arguments.
     */
    var type: Int? = null
    /**
     * Selects the plotted value in getPointValue (0 to 5) and, for type 2, the contentTv wording
     * in loadDetail (1 to 4).
     */
    var showType: Int? = null
    /**
     * Index into trendList of the record whose details are shown. Its chart x position is this
     * index plus 3 because of the leading padding.
     */
    var currentPos: Int = 0
    /**
     * Latest horizontal drag distance reported by the chart gesture listener.
     */
    var postFloat = 0f
    /**
     * Value of postFloat at the previous poll. When the two magnitudes match, the drag is treated
     * as finished.
     */
    var preFloat = 0f
    var unit: String = ""
    var desc: String = ""
    /**
     * Main-thread handler that runs and reschedules delayedRunnable.
     */
    val delivery = Handler(Looper.getMainLooper())

    // 滑动停止后定位到当前可见范围内的数据点
    val delayedRunnable: Runnable = object : Runnable {
        // Each run checks whether a new drag distance arrived since the last check. If none did,
        // it snaps the chart and reloads the details. Otherwise it stores the latest distance and
        // checks again 100 ms later. For example, distances 12 then 5 keep it polling, and once a
        // poll sees 5 again it snaps.
        override fun run() {
            if (abs(preFloat) == abs(postFloat)) {
                val chart = requireView().findViewById<LineChartInViewPager>(R.id.chart)
                val lineData = chart.lineData
                val iLineDataSet = lineData.dataSets[0] as ILineDataSet
                val lowestXValue = chart.lowestVisibleX
                val highXValue = chart.highestVisibleX
                val lowerEntry = iLineDataSet.getEntryForXValue(
                    lowestXValue,
                    Float.NaN,
                    DataSet.Rounding.DOWN
                )
                val higherEntry = iLineDataSet.getEntryForXValue(
                    highXValue,
                    Float.NaN,
                    DataSet.Rounding.UP
                )
                // With about seven units visible, the highest visible x minus 3 is near the
                // middle. For example, a highest visible x of 9.2 gives pos 6, which is list index
                // 3 because real points start at x 3. Entries sit at x equal to their index, so
                // getEntryForIndex(pos) is the point at x pos.
                val pos = highXValue.toInt() - 3
                currentPos = pos - 3
                val chart2 = requireView().findViewById<LineChartInViewPager>(R.id.chart)
                chart2.moveViewToAnimated(
                    pos.toFloat(), iLineDataSet.getEntryForIndex(pos).y,
                    YAxis.AxisDependency.LEFT, 300
                )
                loadDetail()
            } else {
                preFloat = postFloat
                // Re-posting instead of looping lets the main thread keep handling touch events
                // between checks.
                delivery.postDelayed(this, 100)
            }
        }
    }

    /**
     * Read from the host activity on every access, so the fragment must be attached to a
     * TrendActivity. A null list from it becomes an empty list.
     */
    val trendList: List<PlanNoteBean>
        get() {
            return (activity as TrendActivity).getTrendList() ?: arrayListOf()
        }

    @SuppressLint("SetTextI18n")
    private fun loadDetail() {
        // Reads currentPos without a bounds check, which relies on trendList being non-empty;
        // initView returns early when it is empty.
        val bean = trendList[currentPos]
        when (type) {
            0 -> {
                requireView().findViewById<NumTextView>(R.id.originWeightTv).text =
                    "${bean.weight}"
                requireView().findViewById<NumTextView>(R.id.dayWeightTv).text =
                    "${bean.currentWeight}"
                requireView().findViewById<NumTextView>(R.id.targetWeightTv).text =
                    "${bean.goalWeight}"
                requireView().findViewById<TextView>(R.id.weightDateTv).text =
                    "${DateUtils.formatDate(trendList[currentPos].noteDate, "MM-dd")}体重"
            }
            1 -> {
                requireView().findViewById<RoundedImageView>(R.id.ketoneIv).visible()
                // A ketoneTestResult of 1 to 5 selects the label at index value minus 1, so 1
                // shows "Neg" and 3 shows "++". Null or 0 shows the no-result text.
                if (bean.ketoneTestResult != null && bean.ketoneTestResult != 0) {
                    val result = listOf(
                        "Neg",
                        "+",
                        "++",
                        "+++",
                        "++++"
                    )
                    requireView().findViewById<TextView>(R.id.ketoneResultTv).text =
                        "当日尿酮检测结果:${result[bean.ketoneTestResult!! - 1]}"
                } else {
                    requireView().findViewById<TextView>(R.id.ketoneResultTv).text = "当日尿酮检测结果:无"
                }
                val ketonePicture = bean.ketonePicture
                if (ketonePicture.isNullOrEmpty()) {
                    requireView().findViewById<RoundedImageView>(R.id.ketoneIv)
                        .loadResource(R.drawable.ic_ketone_display_default)
                } else {
                    requireView().findViewById<RoundedImageView>(R.id.ketoneIv)
                        .loadUrl(ketonePicture)
                }
                // The click handler re-reads the picture and opens ImageActivity only when a URL
                // exists, so tapping the default drawable does nothing.
                requireView().findViewById<RoundedImageView>(R.id.ketoneIv).clickDebounce {
                    val it = bean.ketonePicture
                    if (!it.isNullOrEmpty()){
                        ImageActivity.start(mContext, it)
                    }

                }
            }

            // For type 2 the text depends on showType 1 to 4 (diet, water, aerobic steps,
            // resistance time). A missing rate shows as 0% and a missing amount as a no-record
            // message. Any other showType leaves the text unchanged.
            2 -> {
                when (showType) {
                    1 -> {
                        requireView().findViewById<TextView>(R.id.contentTv).text =
                            "当日饮食完成率: ${bean.dietCompletionRate ?: 0}%\n" + (bean.dietDescription
                                ?: "当日暂无饮食记录")
                    }
                    2 -> {
                        requireView().findViewById<TextView>(R.id.contentTv).text =
                            "当日饮水完成率: ${bean.waterIntakeRate ?: 0}%\n" + "饮水量: ${
                                if (bean.waterIntake == null) "当日无饮水记录" else "${bean.waterIntake} ml"
                            }"
                    }
                    3 -> {
                        requireView().findViewById<TextView>(R.id.contentTv).text =
                            "当日有氧运动完成率: ${bean.aerobicStepsRate ?: 0}%\n" + "步数:${
                                if (bean.aerobicSteps != null) "${bean.aerobicSteps} 步" else "当日无运动记录"
                            }"
                    }
                    4 -> {
                        requireView().findViewById<TextView>(R.id.contentTv).text =
                            "当日抗阻运动完成率: ${bean.resistanceMovementRate ?: 0}%\n" + "时间:${
                                if (bean.resistanceMovementTime != null) bean.resistanceMovementTime.toString() + " 分钟" else "当日无运动记录"
                            }"
                    }
                }
            }
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_plan_trend
    }

    @SuppressLint("SetTextI18n")
    override fun initView() {
        // Bundle.getInt returns 0 for a missing key, while missing arguments leave type and
        // showType null.
        type = arguments?.getInt("type")
        showType = arguments?.getInt("showType")
        unit = arguments?.getString("unit").toString()
        desc = arguments?.getString("desc").toString()
        // With an empty list, loadDetail and the chart's index reads would fail, so only the empty
        // view is shown and nothing else is set up.
        if (trendList.isEmpty()) {
            showEmptyView()
            return
        }

        val chart = requireView().findViewById<LineChartInViewPager>(R.id.chart)
        setChart(chart)

        requireView().findViewById<TextView>(R.id.descTv).text = desc
        if (unit.isEmpty()) {
            requireView().findViewById<TextView>(R.id.unitTv).text = ""
        } else {
            requireView().findViewById<TextView>(R.id.unitTv).text = "单位:$unit"
        }

        // Exactly one of the three panels is shown for types 0, 1 and 2; any other type hides all
        // three.
        if (type == 0) {
            requireView().findViewById<LinearLayout>(R.id.weightLayout).visible()
        } else {
            requireView().findViewById<LinearLayout>(R.id.weightLayout).gone()
        }

        if (type == 1) {
            requireView().findViewById<FrameLayout>(R.id.ketoneLayout).visible()
        } else {
            requireView().findViewById<FrameLayout>(R.id.ketoneLayout).gone()
        }

        if (type == 2) {
            requireView().findViewById<TextView>(R.id.contentTv).visible()
        } else {
            requireView().findViewById<TextView>(R.id.contentTv).gone()
        }

        // setChart has just set currentPos, so the first details match the point the chart
        // animates to.
        loadDetail()
    }

    /**
     * Starts the polling in delayedRunnable. Each call posts another run, so repeated gestures can
     * leave several polls pending.
     */
    fun handleChartFlingDelayed() {
        delivery.post(delayedRunnable)
    }

    /**
     * Maps a record to its chart y value by showType: 0 is the current weight, 1 to 4 are the
     * completion rates, 5 is the ketone result. The non-null assertions throw NullPointerException
     * when the selected field is null, so every record must carry it.
     */
    fun getPointValue(item: PlanNoteBean): Float {
        return when (showType) {
            0 -> {
                item.currentWeight!!
            }

            1 -> {
                item.dietCompletionRate!!.toFloat()
            }

            2 -> {
                item.waterIntakeRate!!.toFloat()
            }

            3 -> {
                item.aerobicStepsRate!!.toFloat()
            }

            4 -> {
                item.resistanceMovementRate!!.toFloat()
            }

            // Ketone results 1 to 4 plot as themselves; any other value, including null, plots as
            // 0.
            5 -> {
                when (item.ketoneTestResult) {
                    1 -> 1f
                    2 -> 2f
                    3 -> 3f
                    4 -> 4f
                    else -> 0f
                }
            }
            else -> 0f
        }
    }

    /**
     * Computes the y range and configures zoom, axes, renderers and gesture callbacks. It then
     * fills two padded data sets and animates to the initial point. Both axes share one range, so
     * both data sets line up.
     */
    private fun setChart(chart: LineChart) {
        var maxValue = 0f
        var minValue = 0f
        // min and max both start at 0, so the range always includes 0. For example, a single point
        // of 0 gives 0 to 1, a single point of 50 gives 0 to 100, and points 60, 62, 65 give 0 to
        // 65.
        if (trendList.size == 1 && getPointValue(trendList[0]) == 0f) {
            maxValue = 1f
            minValue = 0f
        } else {
            if (trendList.size == 1) {
                maxValue = getPointValue(trendList[0]) * 2
                minValue = 0f
            } else {
                repeat(trendList.size) {
                    if (getPointValue(trendList[it]) < minValue) {
                        minValue = getPointValue(trendList[it])
                    }
                    if (getPointValue(trendList[it]) > maxValue) {
                        maxValue = getPointValue(trendList[it])
                    }
                }
            }
        }
        // Several all-zero points would leave a zero span, so a default range of 0 to 7 is used.
        if (maxValue == 0f && minValue == 0f) {
            maxValue = 7f
            minValue = 0f
        }
        // A fifth of the span is added above and below. For 0 to 65, power is 13 and the axis runs
        // from -13 to 78. The second data set is also shifted down by this amount.
        val power = (maxValue - minValue) / 5

        maxValue += power

        minValue -= power

        // Three padding points, the real points, then three more, so 10 records give 16 x
        // positions.
        val initCount = 3 + trendList.size + 3

        chart.apply {
            legend.isEnabled = false
            description.isEnabled = false
            setTouchEnabled(true)
            dragDecelerationFrictionCoef = 0.9f
            isDragEnabled = true
            setScaleEnabled(false)
            setDrawGridBackground(false)
            isHighlightPerDragEnabled = true
            setPinchZoom(true)
            setBackgroundColor(Color.TRANSPARENT)
            isHighlightPerDragEnabled = true
            zoom(
                0f,
                1f,
                0f,
                0f
            )
            // The x axis spans initCount units (from -0.5 to initCount - 0.5). From an unscaled
            // view, scaling by initCount / 7 leaves about seven units visible; for 16 positions
            // the scale is about 2.29.
            zoom(initCount / 7f, 1f, 0f, 0f)
        }

        val x = chart.xAxis
        x.apply {
            setDrawGridLines(false)
            setDrawAxisLine(false)
            position = XAxis.XAxisPosition.BOTTOM
            // Real points are labelled with the day number plus an MM-dd date, and padding
            // positions get empty labels. For example, with 4 records x 3 to 6 are labelled from
            // trendList[0] to trendList[3], while x 0 to 2 and 7 to 9 stay blank.
            valueFormatter = IAxisValueFormatter { value, _ ->
                when {
                    value.toInt() < 0 || value.toInt() >= 3 -> {
                        if (3 + trendList.size <= value.toInt() && 3 + trendList.size + 3 > value.toInt()) {
                            ""
                        } else {
                            "第" + trendList[value.toInt() - 3].currentDay + "天," + DateUtils.formatDate(
                                trendList[value.toInt() - 3].noteDate,
                                "MM-dd"
                            )
                        }
                    }
                    else -> {
                        ""
                    }
                }
            }
            enableGridDashedLine(10f, 10f, 0f)
            // Half a unit of margin on each side keeps the outermost padding points off the chart
            // edges.
            axisMinimum = -0.5f
            axisMaximum = initCount - 1 + 0.5f
            textSize = 12f
            setGranularityEnabled(true)
            setLabelCount(7, false)
        }
        //y轴样式
        chart.axisLeft.apply {
            textColor = ColorTemplate.getHoloBlue()
            // Both axes get the same padded range with transparent label text, so no y labels are
            // visible.
            axisMaximum = maxValue
            axisMinimum = minValue
            setDrawGridLines(false)
            setDrawZeroLine(false)
            setLabelCount(6, false)
            enableGridDashedLine(10f, 10f, 0f)
            setDrawAxisLine(false)
            textColor = Color.TRANSPARENT
        }
        //y轴样式
        chart.axisRight.apply {
            textColor = ColorTemplate.getHoloBlue()
            axisMaximum = maxValue
            axisMinimum = minValue
            setDrawGridLines(false)
            setDrawZeroLine(false)
            setLabelCount(6, false)
            enableGridDashedLine(10f, 10f, 0f)
            setDrawAxisLine(false)
            textColor = Color.TRANSPARENT
        }
        val viewPortHandler: ViewPortHandler = chart.viewPortHandler
        val matrix = viewPortHandler.matrixTouch
        //最后一个参数控制缩放比例
        chart.setOnTouchListener(ChartScaleTouchListener(chart, matrix, 3f))
        // Overrides the earlier setDrawGridLines(false) on the left axis, so its dashed horizontal
        // grid lines are drawn.
        chart.axisLeft.setDrawGridLines(true)
        chart.axisLeft.isEnabled = true
        chart.axisRight.isEnabled = true
        chart.description.isEnabled = false
        chart.renderer = CustomLineChartRenderer(
            mContext, chart,
            chart.animator,
            chart.viewPortHandler
        )
        chart.xAxisRenderer = CustomXAxisRenderer(
            mContext,
            chart.viewPortHandler,
            chart.xAxis,
            chart.getTransformer(YAxis.AxisDependency.LEFT)
        )
        chart.extraBottomOffset = 40f
        chart.setScaleYEnabled(false)
        chart.setScaleXEnabled(false)
        // The b override that receives the last performed gesture starts the polling. The b
        // override that receives distances records distanceX for that polling to compare.
        chart.onChartGestureListener = object : OnChartGestureAdapter() {
            override fun b(
                me: MotionEvent?,
                lastPerformedGesture: ChartTouchListener.ChartGesture?
            ) {
                handleChartFlingDelayed()
            }

            override fun b(me: MotionEvent?, distanceX: Float, distanceY: Float) {
                postFloat = distanceX
            }
        }
        // Both lists hold the same x positions. Entry data 1 tags padding points at y 0, and data
        // 0 tags real points. values2 holds each real value minus power.
        val values = ArrayList<Entry>()
        val values2 = ArrayList<Entry>()
        // 首尾各补3个空点
        repeat(3) {
            val value = (it).toFloat()
            values.add(Entry(value, 0f, 1))
            values2.add(Entry(value, 0f, 1))
        }
        repeat(trendList.size) {
            val value = (it + 3).toFloat()
            values.add(Entry(value, getPointValue(trendList[it]), 0))
            values2.add(Entry(value, getPointValue(trendList[it]) - power, 0))
        }
        // childCount is 3 plus the list size, the first x after the real points, so the trailing
        // padding continues the sequence; with 4 records it adds x 7, 8 and 9.
        val childCount = values.size
        repeat(3) {
            val value = (childCount + it).toFloat()
            values.add(Entry(value, 0f, 1))
            values2.add(Entry(value, 0f, 1))
        }
        // If the chart already has data, both existing sets are updated in place and the chart
        // recomputes; otherwise the sets are created.
        if (chart.data != null && chart.data.dataSetCount > 0) {
            val set1 = chart.data.getDataSetByIndex(0) as LineDataSet
            set1.values = values
            val set2 = chart.data.getDataSetByIndex(1) as LineDataSet
            set2.values = values2
            chart.data.notifyDataChanged()
            chart.notifyDataSetChanged()
        } else {
            // Main line of width 3, drawn without circles or value labels.
            val startToEndPoint = LineDataSet(values, "DataSet 1")
            startToEndPoint.apply {
                axisDependency = YAxis.AxisDependency.LEFT
                color = Color.parseColor("#FF5B59DF")
                setCircleColor(Color.RED)
                setCircleHoleColor(Color.parseColor("#FF5B59DF"))
                lineWidth = 3f
                setDrawValues(false)
                setDrawCircles(false)
                valueTextSize = 12f
            }

            // Second line in a mostly transparent grey that tracks the main line, lowered by
            // power.
            val startToEndPoint2 =
                LineDataSet(values2, "DataSet 2")
            startToEndPoint2.apply {
                axisDependency = YAxis.AxisDependency.LEFT
                color = Color.parseColor("#24CCCCCC")
                lineWidth = 3f
                setDrawCircles(false)
                setDrawValues(false)
                setDrawFilled(false)
                setDrawHighlightIndicators(false)
            }
            // Set order matters: index 0 is the main line, which the runnable and the initial move
            // read, and index 1 is the offset line.
            chart.data = LineData(startToEndPoint, startToEndPoint2)
        }
        // The initial selection depends on list size: 1 or 2 records start at index 0, 3 or 4 at
        // 1, 5 or 6 at 2, and 7 or more at 3.
        currentPos = when {
            trendList.size < 7 -> {
                when (trendList.size) {
                    1, 2 -> {
                        0
                    }

                    3, 4 -> {
                        1
                    }

                    5, 6 -> {
                        2
                    }

                    else -> {
                        3
                    }
                }
            }
            else -> 3
        }
        // Converts the list index to its x position; the y target is read from the main data set
        // at that same index.
        val pos = currentPos + 3
        chart.moveViewToAnimated(
            pos.toFloat(),
            chart.lineData.getDataSetByIndex(0).getEntryForIndex(pos).y,
            YAxis.AxisDependency.LEFT, 300
        )
    }


    override fun onDestroy() {
        // Drops any pending poll, so delayedRunnable cannot call requireView or loadDetail after
        // the fragment is destroyed.
        delivery.removeCallbacks(delayedRunnable)
        super.onDestroy()

    }


}
