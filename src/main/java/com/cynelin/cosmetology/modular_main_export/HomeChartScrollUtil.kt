/*
 * Tracks which list item sits at the visible centre of a LineChart and reports it through
 * chooseChange. The chart's x positions are offset from list positions, so the list position is
 * highestVisibleX minus 4. init must run first: it installs gesture callbacks and centres the
 * chart on the last item. While the user drags, handlePosChange reports each new position. When a
 * gesture ends, delayedRunnable polls every 100 ms until the drag offset settles or an edge is
 * reached, then snaps the chart into place. release detaches everything.
 */
package com.cynelin.cosmetology.modular_main_export

import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import com.github.mikephil.charting.charts.LineChart
import com.github.mikephil.charting.components.YAxis
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet
import com.github.mikephil.charting.listener.ChartTouchListener
import com.cynelin.cosmetology.modular_base.ktx.ext.listener.OnChartGestureAdapter
import com.cynelin.cosmetology.modular_function.util.ChartLeakFix

class HomeChartScrollUtil {

    var chart: LineChart? = null

    /**
     * These hold the previous and latest translate dX values, which delayedRunnable compares to
     * decide whether scrolling has settled.
     */
    var preFloat = 0f
    var postFloat = 0f

    var currentPos = 0
    var listSize = 0

    var chooseChange: (Int) -> Unit = {  }

    val delivery = Handler(Looper.getMainLooper())

    fun init(chart: LineChart, listSize: Int, chooseEnd: (Int) -> Unit) {
        this.chart = null
        this.chart = chart
        this.chooseChange = {

        }
        this.chooseChange = chooseEnd
        this.listSize = listSize
        val dataSet: ILineDataSet = chart.lineData.dataSets[0]
        chart.setOnChartGestureListener(object : OnChartGestureAdapter() {
            override fun onChartGestureEnd(
                me: MotionEvent?,
                lastPerformedGesture: ChartTouchListener.ChartGesture?
            ) {
                handleChartFlingDelayed()
            }

            override fun onChartTranslate(me: MotionEvent?, dX: Float, dY: Float) {
                postFloat = dX
                handlePosChange()
            }
        })
        currentPos = if (listSize == 0) 0 else listSize - 1
        val entryForIndex = dataSet.getEntryForIndex(currentPos + 2)
        chart.centerViewTo((currentPos + 2).toFloat(), entryForIndex.y, YAxis.AxisDependency.LEFT)
        this.chooseChange.invoke(currentPos)
    }

    fun handleChartFlingDelayed() {
        delivery.post(delayedRunnable)
    }

    private val delayedRunnable = object : Runnable {
        override fun run() {
            chart ?: return
            val dataSet: ILineDataSet = chart!!.lineData.dataSets[0]
            // For example, a highestVisibleX of 10.6 truncates to 10, giving a chart index of 8
            // and a list position of 6.
            val index = chart!!.highestVisibleX.toInt() - 2
            currentPos = index - 2
            // The chart snaps when the dX change is under 1 pixel, or when the position is the
            // last or first item.
            val list = arrayOf(
                Math.abs(Math.abs(postFloat) - Math.abs(preFloat)) < 1,
                currentPos == listSize - 1,
                currentPos == 0
            )
            if (list[0] || list[1] || list[2]) {
                // A synthetic ACTION_DOWN at (0,0) is dispatched to the chart before the 300 ms
                // animated recentre, and the event is recycled right after dispatch.
                val downEvent = MotionEvent.obtain(
                    SystemClock.uptimeMillis(),
                    SystemClock.uptimeMillis(),
                    MotionEvent.ACTION_DOWN,
                    0f,
                    0f,
                    0
                )
                chart?.dispatchTouchEvent(downEvent)
                downEvent.recycle()
                chart?.apply {
                    val entryForIndex = dataSet.getEntryForIndex(index)
                    centerViewToAnimated(index.toFloat(), entryForIndex.y, YAxis.AxisDependency.LEFT, 300)
                }
                chooseChange.invoke(currentPos)
            } else {
                preFloat = postFloat
                // While scrolling continues, the latest dX is stored for the next comparison and
                // the check is re-run 100 ms later.
                delivery.postDelayed(this, 100)
            }
        }
    }

    fun handlePosChange() {
        // Uses the same minus-4 mapping as delayedRunnable and fires the callback only when the
        // position actually changes.
        val currentValue = chart!!.highestVisibleX.toInt() - 2 - 2
        if (currentPos != currentValue) {
            currentPos = currentValue
            chooseChange.invoke(currentPos)
        }
    }

    /**
     * Clears viewport jobs, the gesture listener and pending polls before dropping the chart and
     * callback, so that no queued run can report afterwards.
     */
    fun release() {
        ChartLeakFix.resetPools()
        chart?.clearAllViewportJobs()
        chart?.setOnChartGestureListener(null)
        delivery.removeCallbacks(delayedRunnable)
        chart = null
        chooseChange = {}
    }
}
