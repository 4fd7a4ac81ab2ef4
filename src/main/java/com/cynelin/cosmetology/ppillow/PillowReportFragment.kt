/*
 * Shows one pillow sleep report by reading a report id and a type flag from the arguments, asking
 * the view model for the detail, and filling the clock, score, percentage and chart views once it
 * arrives. Control runs from initView to initData, which starts the load and sends a viewed mark,
 * then to startObserve, where each detail is stored in sleepDetailBean and rendered by loadData.
 * Every updateResult triggers a reload, so each collect or view update refreshes the screen. Type
 * 1 hides deletion and skips both updates, while type 0 posts the collect state on the event bus
 * after every load.
 */
package com.cynelin.cosmetology.ppillow

import android.annotation.SuppressLint
import android.graphics.Color
import android.os.Bundle
import android.text.TextUtils
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.github.mikephil.charting.charts.LineChart
import com.cynelin.cosmetology.R
import com.cynelin.cosmetology.base.BaseVMFragment
import com.cynelin.cosmetology.base.bean.Event
import com.cynelin.cosmetology.bean.bodyfat.ChangeCollectBean
import com.cynelin.cosmetology.bean.bodyfat.CollectReportRequestBean
import com.cynelin.cosmetology.bean.sleep.SleepDetailBean
import com.cynelin.cosmetology.common.NormalDialogFragment
import com.cynelin.cosmetology.ktx.ext.hide
import com.cynelin.cosmetology.ktx.ext.show
import com.cynelin.cosmetology.ktx.ext.singleClick
import com.cynelin.cosmetology.model.PillowReportViewModel
import com.cynelin.cosmetology.ppillow.adapter.ShortTimeAdapter
import com.cynelin.cosmetology.ppillow.util.SleepChartExt
import com.cynelin.cosmetology.ppillow.util.WaveChartExt
import com.cynelin.cosmetology.util.DateUtils
import com.cynelin.cosmetology.util.EventBusUtil
import kotlinx.android.synthetic.main.frament_pillow_report.*
import org.koin.androidx.viewmodel.ext.android.getViewModel

class PillowReportFragment : BaseVMFragment<PillowReportViewModel>() {
    private var reportId = ""
    lateinit var sleepDetailBean: SleepDetailBean
    var isCollect = false
    var type = 0

    /**
     * Parses reportId as an Int, so an empty id gives 0 and a non-numeric id throws
     * NumberFormatException.
     */
    val titleId: Int
        get() = if (reportId.isEmpty()) 0 else Integer.valueOf(reportId)

    override fun initVM(): PillowReportViewModel =
        getViewModel<PillowReportViewModel>()

    override fun getLayoutId(): Int = R.layout.frament_pillow_report

    override fun initView() {
        // These keys are the ones newInstance writes, and a fragment built without arguments keeps
        // an empty id and type 0.
        arguments?.run {
            reportId = getString("id", "")
            type = getInt("type", 0)
        }
        // Both gestures are disabled, so the finishRefresh calls in the observers only clear the
        // layout's state.
        refreshLayout.setEnableRefresh(false)
        refreshLayout.setEnableLoadMore(false)
        if (type == 1) {
            deleteLayout.hide()
        }
        // Confirming the dialog only posts the remove event, and this fragment deletes nothing
        // itself.
        deleteLayout.singleClick {
            NormalDialogFragment.show("是否删除此报告", confirm = "删除",
                click = { EventBusUtil.post(Event("REPORT_PILLOW_REMOVE_FRAGMENT")) },
                childFragmentManager = childFragmentManager)
        }
    }

    override fun initData() {
        // Whichever of the uiState or sleepRecordDetail observers fires first dismisses this
        // overlay.
        showContentLoading()
        viewModel.loadSleepRecordDetail(mContext?.assets, reportId, type)
        qualityTv.singleClick {
            // sleepDetailBean is lateinit, so a tap before the first detail arrives is ignored.
            if (::sleepDetailBean.isInitialized)
                SleepProblemActivity.start(mContext!!, sleepDetailBean)
        }
        scoreTv.singleClick {
            if (::sleepDetailBean.isInitialized)
                SleepProblemActivity.start(mContext!!, sleepDetailBean)
        }
        // For type 0 this sends an update whose result reloads the detail, so opening the screen
        // loads it twice.
        setReportView()
    }

    override fun startObserve() {
        // Any emission ends loading, and its content is not inspected.
        viewModel.uiState.observe(this, Observer {
            refreshLayout.finishRefresh(true)
            dismissContentLoading()
        })
        viewModel.sleepRecordDetail.observe(this, Observer {
            dismissContentLoading()
            refreshLayout.finishRefresh(true)
            sleepDetailBean = it
            isCollect = sleepDetailBean.isCollect ?: false
            loadData()
            if (type == 0)
                // Unlike titleId, toInt throws on an empty id here.
                EventBusUtil.post(Event("REPORT_COLLECT", ChangeCollectBean(reportId.toInt(), isCollect)))
        })

        // Each reload re-runs loadData and, for type 0, posts the collect state again.
        viewModel.updateResult.observe(this, Observer {
            viewModel.loadSleepRecordDetail(mContext?.assets, reportId, type)
        })
    }

    @SuppressLint("SetTextI18n")
    private fun loadData() {
        // recordCount is used as minutes, so adding recordCount * 60 puts the end in the same
        // seconds-based units as startTime.
        val startTime = DateUtils.getFormatDate(sleepDetailBean.startTime, "HH:mm")
        // The "HH:mm" text is split into integer hour and minute values for clockView.
        val startHour = startTime.split(":")[0].toInt()
        val startMin = startTime.split(":")[1].toInt()
        val endTimeStamp = sleepDetailBean.startTime + sleepDetailBean.recordCount * 60
        val endTime = DateUtils.getFormatDate(endTimeStamp.toLong(), "HH:mm")
        val endHour = endTime.split(":")[0].toInt()
        val endMin = endTime.split(":")[1].toInt()
        clockView.setTime(startHour, startMin, endHour, endMin)
        // For example, a recordCount of 450 shows 7 hours and 30 minutes.
        val hour = sleepDetailBean.recordCount / 60
        val min = sleepDetailBean.recordCount % 60
        hourTv.text = "$hour"
        minuteTv.text = "$min"
        shortHourTv.text = "$hour"
        shortMinTv.text = "$min"
        sleepDurationTv.text = "$startTime ~  $endTime"
        shortStartTimeTv.text = startTime
        shortEndTimeTv.text = endTime
        scoreTv.text = "${sleepDetailBean.sleepScore}"
        // The four bands cover every integer score: above 90, 81 to 90, 61 to 80, and 60 or below.
        // A score of 85 turns the text white and picks the second label.
        if (sleepDetailBean.sleepScore > 90) {
            scoreTv.setTextColor(Color.parseColor("#FF19B592"))
            qualityTv.text = "睡眠质量好极了 >"
        } else if (81 <= sleepDetailBean.sleepScore && 90 >= sleepDetailBean.sleepScore) {
            scoreTv.setTextColor(Color.WHITE)
            qualityTv.text = "睡眠质量良好 >"
        } else if (61 <= sleepDetailBean.sleepScore && 80 >= sleepDetailBean.sleepScore) {
            scoreTv.setTextColor(Color.parseColor("#FFC7741A"))
            qualityTv.text = "睡眠质量一般 >"
        } else if (sleepDetailBean.sleepScore <= 60) {
            scoreTv.setTextColor(Color.parseColor("#FFC61655"))
            qualityTv.text = "睡眠质量不太好 >"
        }

        avgHeartNumTv.text = "${sleepDetailBean.averageHeartBeatRate}"
        avgRespiratoryNumTv.text = "${sleepDetailBean.averageBreathRate}"
        sleepTimeTv.text = "${sleepDetailBean.fallAlseepAllTime}"
        // A reportFlag of 2 selects the short layout, which hides the score, clock and count views
        // and builds a time axis. Both sleep layouts end up hidden in this branch.
        if (sleepDetailBean.reportFlag == 2) {
            scoreTv.hide()
            qualityTv.hide()
            clockLayout.hide()
            sleepCountTv.hide()
            sleepCountLayout.hide()
            sleepCountLine.hide()
            shortReportLayout.show()
            sleepLayout.show()
            sleepLayout2.show()
            sleepLine.hide()
            // recordCount minutes converted to the seconds-based span that startTime uses.
            val timeAll = sleepDetailBean.recordCount * 60
            // Spreads the span over seven axis labels. Labels 0 to 5 are startTime + i * step, and
            // the seventh is endTimeStamp itself. For example, 420 minutes gives timeAll 25200 and
            // step 4200, so the labels run 70 minutes apart from the start to the end time.
            val step = timeAll / 6f
            val timeList = mutableListOf<String>()
            for (i in 0..6) {
                // The last label uses endTimeStamp directly, so it matches the end time shown
                // above instead of relying on float rounding of startTime + 6 * step.
                if (i == 6)
                    timeList.add(DateUtils.getFormatDate(endTimeStamp.toLong(), "HH:mm"))
                else
                    timeList.add(DateUtils.getFormatDate((sleepDetailBean.startTime + i * step).toLong(),
                        "HH:mm"))
            }
            // A new adapter and horizontal layout manager are built on each reload.
            shortTimeRl.adapter = ShortTimeAdapter(timeList)
            val linearLayoutManager = LinearLayoutManager(mContext)
            linearLayoutManager.orientation = RecyclerView.HORIZONTAL
            shortTimeRl.layoutManager = linearLayoutManager
            sleepLayout.hide()
            sleepLayout2.hide()
        } else {
            scoreTv.show()
            qualityTv.show()
            clockLayout.show()
            sleepCountTv.show()
            sleepCountLayout.show()
            sleepCountLine.show()
            shortReportLayout.hide()
            // A zero deep-sleep percentage hides the whole percentage block, even when the other
            // percentages are non-zero.
            if (sleepDetailBean.deepSleepPerc != 0) {
                deepSleepPercTv.text = "${sleepDetailBean.deepSleepPerc}%"
                inSleepPercTv.text = "${sleepDetailBean.inSleepPerc}%"
                lightSleepPercTv.text = "${sleepDetailBean.lightSleepPerc}%"
                wakeSleepPercTv.text = "${sleepDetailBean.wakeSleepPercArray}%"
                sleepLayout2.show()
            } else {
                sleepLayout2.hide()
            }
            // The curve chart also fills the question layout and popup time labels, so it is drawn
            // only when curve data exists.
            if (!TextUtils.isEmpty(sleepDetailBean.sleepCurveArray)) {
                sleepLayout.show()
                sleepLine.show()
                loadSleepChart(sleepChart)
            } else {
                sleepLayout.hide()
                sleepLine.hide()
            }
        }
        // The heart, breath and turn sections apply to both report layouts. Each shows only when
        // its array string is non-empty and passes 0, 1 or 2 to loadTurnChart.
        if (!TextUtils.isEmpty(sleepDetailBean.heartBeatrateValueArray)) {
            heartLayout.show()
            heartChart.show()
            heartLine.show()
            loadTurnChart(0, heartChart)
            avgHeartNumTv2.text = "${sleepDetailBean.averageHeartBeatRate}"
        } else {
            heartLayout.hide()
            heartChart.hide()
            heartLine.hide()
        }

        if (!TextUtils.isEmpty(sleepDetailBean.breathRateValueArray)) {
            breathLayout.show()
            respiratoryChart.show()
            breathLine.show()
            loadTurnChart(1, respiratoryChart)
            avgRespiratoryNumTv2.text = "${sleepDetailBean.averageBreathRate}"

        } else {
            breathLayout.hide()
            respiratoryChart.hide()
            breathLine.hide()
        }

        if (!TextUtils.isEmpty(sleepDetailBean.leftBedStatusArray)) {
            turnLayout.show()
            turnChart.show()
            turnLine.show()
            loadTurnChart(2, turnChart)

        } else {
            turnLayout.hide()
            turnChart.hide()
            turnLine.hide()
        }
    }

    private fun loadSleepChart(chart: LineChart) {
        // With no context the chart is left undrawn while its layout stays shown.
        mContext?.let {
            SleepChartExt.loadSleepChart(
                it,
                chart,
                sleepQuestionLayout,
                sleepQuestionTimeTv,
                popHeartTimeTv,
                popBreathTimeTv,
                sleepDetailBean
            )
        }
    }

    /**
     * This parameter shadows the fragment's type field, so it selects the chart kind and not the
     * report kind.
     */
    private fun loadTurnChart(type: Int, chart: LineChart) {
        mContext?.let {
            WaveChartExt.loadWaveChart(it, type, chart, sleepDetailBean)
        }
    }

    fun collect(isCollect: Boolean) {
        // Type 1 reports are never collected, so this call is a no-op for them.
        if (type == 1)
            return
        val collectReportRequestBean = CollectReportRequestBean()
        // An empty id is sent as 0 instead of throwing.
        collectReportRequestBean.id = if (reportId.isEmpty()) 0 else Integer.valueOf(reportId)
        collectReportRequestBean.collect = isCollect
        viewModel.updateSleepRecord(collectReportRequestBean)
    }

    // Marks the report as viewed
    fun setReportView() {
        if (type == 1)
            return
        val collectReportRequestBean = CollectReportRequestBean()
        collectReportRequestBean.id = if (reportId.isEmpty()) 0 else Integer.valueOf(reportId)
        // Only the view flag is set, and collect keeps the request bean's default.
        collectReportRequestBean.view = true
        viewModel.updateSleepRecord(collectReportRequestBean)
    }

    companion object {
        /**
         * A null id is stored as null, and getString with a default turns it into an empty
         * reportId in initView.
         */
        fun newInstance(id: String?, type: Int) =
            PillowReportFragment().apply {
                arguments = Bundle().apply {
                    putString("id", id)
                    putInt("type", type)
                }
            }
    }
}
