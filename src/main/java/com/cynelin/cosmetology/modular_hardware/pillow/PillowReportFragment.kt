/*
 * Shows one pillow sleep report, given its id in the fragment arguments. The flow is a chain.
 * initData marks the report as viewed through the view model. The update result then triggers a
 * detail request. The returned SleepDetailBean is stored in sleepDetailBean, and loadData fills
 * the texts and shows or hides sections by reportFlag and by which data arrays are non-empty.
 * Click handlers wired in initView and initData read the same sleepDetailBean. The tip and
 * description screens they open depend on that shared state being set.
 */
package com.cynelin.cosmetology.modular_hardware.pillow

import android.annotation.SuppressLint
import android.graphics.Color
import android.os.Bundle
import android.text.TextUtils
import com.github.mikephil.charting.charts.LineChart
import com.cynelin.cosmetology.modular_base.base.BaseVMFragment
import com.cynelin.cosmetology.modular_base.ktx.ext.gone
import com.cynelin.cosmetology.modular_base.ktx.ext.onClick
import com.cynelin.cosmetology.modular_base.ktx.ext.visible
import com.cynelin.cosmetology.modular_base.util2.DateUtil
import com.cynelin.cosmetology.modular_hardware.R
import com.cynelin.cosmetology.modular_hardware.bean.CollectReportRequestBean
import com.cynelin.cosmetology.modular_hardware.pillow.model.PillowReportViewModel
import com.cynelin.cosmetology.modular_hardware.util.ChartBuilder
import com.cynelin.cosmetology.modular_hardware.util.SleepTurnExt
import com.cynelin.cosmetology.modular_hardware_export.bean.SleepDetailBean
import kotlinx.android.synthetic.main.modular_hardware_frament_pillow_report.*
import org.koin.androidx.viewmodel.ext.android.getViewModel

class PillowReportFragment : BaseVMFragment<PillowReportViewModel>() {

    /**
     * Filled from the "id" argument and sent as the numeric record id in every update request; an
     * empty value becomes id 0.
     */
    private var reportId: String = ""

    /**
     * 是否收藏
     */
    var isCollect: Boolean = false

    /**
     * Assigned only in the sleepRecordDetail observer, so anything that reads it runs correctly
     * only after a non-null detail has arrived.
     */
    lateinit var sleepDetailBean: SleepDetailBean


    companion object {
        /**
         * Both values go into the arguments bundle; initView reads back only "id".
         */
        fun newInstance(id: String?, type: Int): PillowReportFragment {
            val fragment = PillowReportFragment()
            val bundle = Bundle()
            bundle.putString("id", id)
            bundle.putInt("type", type)
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.modular_hardware_frament_pillow_report
    }

    override fun initView() {
        arguments?.run {
            // The default keeps reportId non-null when the argument is missing or null, giving the
            // empty-string case handled in collect and setReportView.
            reportId = getString("id","")
        }
        //设置下拉的时候不展示
        refreshLayout.setEnableRefresh(false)
        refreshLayout.setEnableLoadMore(false)
        heartColorLayout.onClick {
            // The number passed with each value picks the description kind: 1 for heart rate, 2
            // for breath rate, 0 for time to fall asleep.
            SpecialDescActivity.start(context, sleepDetailBean.averageHeartBeatRate, 1)
        }
        breathColorLayout.onClick {
            SpecialDescActivity.start(context, sleepDetailBean.averageBreathRate, 2)
        }

        sleepTimeColorLayout.onClick {
            SpecialDescActivity.start(context, sleepDetailBean.fallAlseepAllTime, 0)
        }

        // Tip index 0 is the clock area. Indexes 1, 2 and 3 are the deep, in-sleep and light sleep
        // groups, where the icon, the description and the percentage all open the same tip.
        clockContentLayout.onClick {
            showTipsDialog(0)
        }

        deepSleepPercDescTv.onClick {
            showTipsDialog(1)
        }
        deepSleepTipsIv.onClick {
            showTipsDialog(1)
        }
        deepSleepPercTv.onClick {
            showTipsDialog(1)
        }

        inSleepTipsIv.onClick {
            showTipsDialog(2)
        }
        inSleepPercDescTv.onClick {
            showTipsDialog(2)
        }
        inSleepPercTv.onClick {
            showTipsDialog(2)
        }

        lightSleepTipsIv.onClick {
            showTipsDialog(3)
        }
        lightSleepPercDescTv.onClick {
            showTipsDialog(3)
        }
        lightSleepPercTv.onClick {
            showTipsDialog(3)
        }

    }

    /**
     * Titles and contents are paired by the same index, so both string arrays need more than
     * position entries or the lookup throws IndexOutOfBoundsException.
     */
    fun showTipsDialog(position: Int) {
        val titles = resources.getStringArray(R.array.pillow_report_tips_titles).toList()
        val contents = resources.getStringArray(R.array.pillow_report_tips_contents).toList()
        TipsDialogFragment
            .showTips(titles[position], contents[position], childFragmentManager)

    }

    override fun initData() {
        // Either observer in startObserve dismisses this loading state when the view model
        // answers.
        showContentLoading(true)

        qualityTv.onClick {
            // The guard ignores taps made before the detail has loaded, because the bean is filled
            // asynchronously.
            if (::sleepDetailBean.isInitialized)
                SleepProblemActivity.start(mContext!!, sleepDetailBean)
        }
        scoreTv.onClick {
            if (::sleepDetailBean.isInitialized)
                SleepProblemActivity.start(mContext!!, sleepDetailBean)
        }

        // Starts the load chain: the update result observed in startObserve is what requests the
        // report detail.
        setReportView()
    }

    fun collect(collect:Boolean){
        val mBean = CollectReportRequestBean()
        // A non-numeric id makes toInt throw NumberFormatException.
        mBean.id = if (reportId.isEmpty()) 0 else reportId.toInt()
        mBean.setCollect(collect)
        // Any result of this update also reloads the detail, so toggling the collect state redraws
        // the whole report.
        mViewModel.updateSleepRecord(mBean)
    }

    /**
     * 设置已查看
     */
    fun setReportView() {
        val mBean = CollectReportRequestBean()
        mBean.id = if (reportId.isEmpty()) 0 else reportId.toInt()
        mBean.setView(true)
        mViewModel.updateSleepRecord(mBean)
    }


    @SuppressLint("SetTextI18n")
    fun loadData() {
        // startTime plus recordCount * 60 gives the end time, so startTime is counted in units
        // where 60 is one minute and recordCount is in minutes.
        val startTime = DateUtil.formatTimestamp(sleepDetailBean.startTime.toLong(), "HH:mm")
        val endTime =
            DateUtil.formatTimestamp((sleepDetailBean.startTime + sleepDetailBean.recordCount * 60).toLong(), "HH:mm")

//        1小时20分钟
        hourTv.text=(sleepDetailBean.recordCount/60).toString()
        minuteTv.text=(sleepDetailBean.recordCount%60).toString()

        shortHourTv.text=(sleepDetailBean.recordCount/60).toString()
        shortMinTv.text=(sleepDetailBean.recordCount%60).toString()

//        睡眠时长
        hourTv2.text=(sleepDetailBean.duration/60).toString()
        minuteTv2.text=(sleepDetailBean.duration%60).toString()

        shortStartTimeTv.text = startTime
        shortEndTimeTv.text = endTime


        //睡眠分数
        scoreTv.text = if (sleepDetailBean.sleepScore <= 0) {
            "0"
        } else {
            sleepDetailBean.sleepScore.toString()
        }


        //如果分数>=90 显示 睡眠质量好极了
        if (sleepDetailBean.sleepScore >= 90) {
            scoreTv.setTextColor(Color.parseColor("#FF19B592"))
            qualityTv.text = "睡眠质量好极了 >"
            //如果分数>=80 显示 睡眠质量良好
        } else if (sleepDetailBean.sleepScore in 80..89) {
            scoreTv.setTextColor(Color.WHITE)
            qualityTv.text = "睡眠质量良好 >"
            //如果分数>=60 显示 睡眠质量一般
        } else if (sleepDetailBean.sleepScore in 60..79) {
            scoreTv.setTextColor(Color.parseColor("#FFC7741A"))
            qualityTv.text = "睡眠质量一般 >"
            //如果分数小于60 显示 睡眠质量不太好
        } else if (sleepDetailBean.sleepScore <= 59) {
            scoreTv.setTextColor(Color.parseColor("#FFC61655"))
            qualityTv.text = "睡眠质量不太好 >"
        }


        avgHeartNumTv.text = sleepDetailBean.averageHeartBeatRate.toString()
        avgRespiratoryNumTv.text = sleepDetailBean.averageBreathRate.toString()


        //翻身
        turnNumTv.text = sleepDetailBean.turnOverTimes.toString()
        //入睡耗时
        sleepTimeTv.text = sleepDetailBean.fallAlseepAllTime.toString()

        lightDurationTv.text = sleepDetailBean.wakeAllTime.toString()
        lightTimeTv.text = sleepDetailBean.wakeTimes.toString()

        // reportFlag 2 selects the short report layout; any other value shows the full report with
        // the radar, score and clock.
        if(sleepDetailBean.reportFlag !=2){
            sleepRadar.visible()
            scoreTv.visible()
            qualityTv.visible()
            clockLayout.visible()
            sleepCountTv.visible()
            sleepCountLayout.visible()
            sleepCountLine.visible()
            shortReportLayout.gone()

            // Five fixed labels are passed together with figureScoreList.
            sleepRadar.setData(
                arrayListOf(
                    "睡眠时长", "入睡时长", "快速眼动",
                    "睡眠深度", "入睡时间"
                ), sleepDetailBean.figureScoreList
            )

            // The breakdown is hidden only when all three percentages are 0; any non-zero value
            // shows all three.
            if (sleepDetailBean.deepSleepPerc == 0 &&
                sleepDetailBean.inSleepPerc == 0 &&
                sleepDetailBean.lightSleepPerc == 0
            ) {
                sleepLayout2.gone()
            } else {
                deepSleepPercTv.text = "${sleepDetailBean.deepSleepPerc}%"
                inSleepPercTv.text = "${sleepDetailBean.inSleepPerc}%"
                lightSleepPercTv.text = "${sleepDetailBean.lightSleepPerc}%"
                sleepLayout2.visible()
            }

            // This check runs after the percentage check, so a non-empty curve leaves sleepLayout2
            // as that check set it.
            if (!TextUtils.isEmpty(sleepDetailBean.sleepCurveArray)) {
                //加载睡眠评估图表
                sleepLayout.visible()
                sleepLine.visible()
                sleepLine2.visible()
                //加载沉睡图表
                loadSleepChart(sleepChart)
            } else {
                sleepLayout.gone()
                sleepLine.gone()
                sleepLayout2.gone()
                sleepLine2.gone()
            }
        }else{
            // In the short report, the sleep layouts are first made visible and then hidden again
            // at the end of this branch, so their net state is gone.
            sleepRadar.gone()
            scoreTv.gone()
            qualityTv.gone()
            clockLayout.gone()
            sleepCountLayout.gone()
            sleepCountTv.gone()
            sleepCountLine.gone()
            shortReportLayout.visible()

            sleepLayout.visible()
            sleepLayout2.visible()

            sleepLine.gone()

            lightDurationLayout.gone()

            lightTimeLayout.gone()

            sleepLine3.gone()

            //计算X轴刻度
            val times = ArrayList<String>()

            // The startTime terms cancel, so totalTime equals recordCount * 60.
            val totalTime =
                sleepDetailBean.startTime + sleepDetailBean.recordCount * 60 - sleepDetailBean.startTime

            // For example, recordCount 70 gives totalTime 4200 and perTime 600. Labels i = 0 to 5
            // fall at start, start + 600 and so on up to start + 3000, and label 6 is the end
            // time, start + 4200.
            val perTime:Float= totalTime/7f

            for (i in 0..6) {
                if (i == 6){
                    times.add(DateUtil.formatTimestamp((sleepDetailBean.startTime + sleepDetailBean.recordCount * 60).toLong(),"HH:mm"))
                }else{
                    times.add(DateUtil.formatTimestamp(((sleepDetailBean.startTime + i * perTime)).toLong(),"HH:mm"))
                }
            }

            // These two hides are the last change in this branch and override the visible calls
            // above.
            sleepLayout.gone()
            sleepLayout2.gone()
        }



        // Each of the three curve sections appears only when its data string is non-empty. The
        // type passed to loadTurnChart is 0 for heart rate, 1 for breath rate and 2 for the in-bed
        // status.
        if (!TextUtils.isEmpty(sleepDetailBean.heartBeatrateValueArray)) {
            heartLayout.visible()
            heartChart.visible()
            heartLine.visible()
            loadTurnChart(0, heartChart)
            avgHeartNumTv2.text = sleepDetailBean.averageHeartBeatRate.toString()
        } else {
            heartLayout.gone()
            heartChart.gone()
            heartLine.gone()
        }

        if (!TextUtils.isEmpty(sleepDetailBean.breathRateValueArray)) {
            breathLayout.visible()
            respiratoryChart.visible()
            breathLine.visible()
            loadTurnChart(1, respiratoryChart)
            avgRespiratoryNumTv2.text = sleepDetailBean.averageBreathRate.toString()
        } else {
            breathLayout.gone()
            respiratoryChart.gone()
            breathLine.gone()
        }

        if (!TextUtils.isEmpty(sleepDetailBean.leftBedStatusArray)) {
            turnLayout.visible()
            turnChart.visible()
            turnLine.visible()
            loadTurnChart(2, turnChart)
        } else {
            turnLayout.gone()
            turnChart.gone()
            turnLine.gone()
        }



    }

    /**
     ** 心率、呼吸率、在离床图表
     *  type 0 表示是心率  1 呼吸率  2 在离床
     */
    private fun loadTurnChart(type: Int, chart: LineChart) {
        // Nothing is drawn when mContext is null.
        mContext?.run {
            SleepTurnExt.loadChart(this@run, type, chart, sleepDetailBean)
        }
    }

    /**
     ** 睡眠表
     */
    private fun loadSleepChart(chart: LineChart) {
        mContext?.run {
            // The question and heart popup views are passed along with the chart, so the builder
            // can fill them from the same bean.
            ChartBuilder.builder.loadSleepChart(
                this@run,
                chart,
                sleepQuestionLayout,
                sleepQuestionTimeTv,
                popHeartIv,
                popHeartDescTv,
                popHeartTimeTv,
                sleepDetailBean
            )
        }
    }

    override fun initVM(): PillowReportViewModel {
        return getViewModel()
    }

    override fun startObserve() {
        mViewModel.run {
            // Any UI-model emission ends both the pull refresh and the loading state.
            uiModel().observe(this@PillowReportFragment) {
                refreshLayout.finishRefresh(true)
                dismissContentLoading()
            }
            sleepRecordDetail.observe(this@PillowReportFragment) {
                dismissContentLoading()
                refreshLayout.finishRefresh(true)
                // A null detail shows the empty view and leaves sleepDetailBean and isCollect
                // unchanged.
                if (it == null) {
                    this@PillowReportFragment.showEmptyView()
                    return@observe
                }
                sleepDetailBean = it
                isCollect = sleepDetailBean.isCollect ?: false

                loadData()
            }

            // Fires after both the view-marking update and a collect update, and re-requests the
            // detail for the same reportId.
            updateRecordResult.observe(this@PillowReportFragment){
                getSleepRecordDetail2(reportId)
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
