/*
 * Shows a weekly sleep report for one date. initView sets up the toolbar, the three line charts
 * and the calendar button. initData reads the "currentTime" extra and asks the view model for that
 * week. startObserve listens for the result, then fills the summary texts and the charts. Picking
 * a date in the calendar dialog sends a new request, and the same observer redraws the screen.
 */
package com.cynelin.cosmetology.modular_hardware.pillow

import android.graphics.Color
import android.widget.LinearLayout
import com.cynelin.cosmetology.modular_base.widget.loading.LoadingEnum
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import com.blankj.utilcode.util.LogUtils
import com.cynelin.cosmetology.modular_base.base.BaseVMActivity
import com.cynelin.cosmetology.modular_base.ktx.ext.onClick
import com.cynelin.cosmetology.modular_base.util2.BaseConfig
import com.cynelin.cosmetology.modular_base.util2.DateUtil
import com.cynelin.cosmetology.modular_base.widget.textview.NumTextView
import com.cynelin.cosmetology.modular_hardware.R
import com.cynelin.cosmetology.modular_hardware.bean.SleepWeekEntity
import com.cynelin.cosmetology.modular_hardware.pillow.model.SleepWeekModel
import com.cynelin.cosmetology.modular_hardware.pillow.view.SleepTimeView
import com.cynelin.cosmetology.modular_hardware.view.CustomizedLineChart
import com.cynelin.cosmetology.modular_hardware.view.SleepChartType
import org.koin.androidx.viewmodel.ext.android.getViewModel

class SleepWeekReportActivity : BaseVMActivity<SleepWeekModel>() {

    /**
     * Holds the last non-null response that bindSummary and bindCharts read. A null result never
     * overwrites it.
     */
    private var weekData: SleepWeekEntity? = null
    /**
     * The date last requested. It is also passed to the calendar dialog so the dialog can open on
     * that date.
     */
    private var currentTime: String? = null
    override fun startObserve() {
        // Both loading states are dismissed because the first load shows content loading and later
        // date picks show showLoading.
        mViewModel.weekSleepDate.observe(this, Observer { weekData ->
            dismissContentLoading()
            dismissLoading()
            if (weekData == null) {
                // A null result shows the NO_WIFI empty view and leaves earlier data and charts as
                // they were.
                showEmptyView(loadingEnum = LoadingEnum.NO_WIFI)
                return@Observer
            }
            this.weekData = weekData
            bindSummary()
            bindCharts()
        })
    }

    /**
     * A chart is updated only when its series is present. If a series is missing, that chart keeps
     * whatever it showed before.
     */
    private fun bindCharts() {
        // 睡眠评分
        weekData?.sleepScore?.let {
            findViewById<CustomizedLineChart>(R.id.sleepScoreChart).setLineChartData(
                it.x, it.y
            )
        }
        weekData?.fallAlseepAllTime?.let {
            findViewById<CustomizedLineChart>(R.id.sleepHourChart).setLineChartData(
                it.x, it.y
            )
        }
        weekData?.fallsleepTimeStamp?.let {
            findViewById<CustomizedLineChart>(R.id.sleepTimeChart)
                .setLineChartData(it.x, it.y)
        }
    }

    private fun bindSummary() {
        // A missing field or a missing recordcompare sets the text to null, so the earlier value
        // is cleared.
        findViewById<NumTextView>(R.id.overAllScore).text = weekData?.averageScore
        findViewById<SleepTimeView>(R.id.sleepView).setData(weekData?.recordCount)
        findViewById<TextView>(R.id.realSleepNow).text =
            weekData?.recordcompare?.let { formatDuration(it.currentWeekDuration) }
        findViewById<TextView>(R.id.realSleepLast).text =
            weekData?.recordcompare?.let { formatDuration(it.lastWeekDuration) }

        findViewById<TextView>(R.id.sleepNow).text =
            weekData?.recordcompare?.let { formatDuration(it.currentWeekFallAlseepAllTime) }
        findViewById<TextView>(R.id.sleepLast).text =
            weekData?.recordcompare?.let { formatDuration(it.lastWeekFallAlseepAllTime) }
        findViewById<TextView>(R.id.timeView).text = "${weekData?.weekStartTime}-${weekData?.weekEndTime}"
    }

    /**
     * Splits minutes into whole hours and the remainder by integer division. For example, 135
     * gives h=2 and m=15, which prints "2h15m". For -75, Kotlin truncation gives "-1h-15m".
     */
    private fun formatDuration(minutes: Int): String {
        val h = minutes / 60
        val m = minutes % 60

        return h.toString() + "h" + m.toString() + "m"

    }

    override fun onResume() {
        super.onResume()
    }

    override fun config(): BaseConfig {
        return BaseConfig.Builder.build {
            barColor = com.cynelin.cosmetology.modular_hardware.R.color.pillowBarColor
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.modular_hardware_sleep_week_report_activity
    }

    override fun initView() {
        mImmersionBar?.statusBarDarkFont(false)
        mImmersionBar?.init()
        buildToolBar {
            title = "睡眠周报"
            titleTextColor = Color.WHITE
            toolBarBackgroundColor = ContextCompat.getColor(context, R.color.pillowBarColor)
        }
        // Each click builds a new dialog and routes the picked date string to handleDateChoose.
        findViewById<LinearLayout>(R.id.calendarLayout).onClick {
            PillowCalenderDialogFragment.newInstance(
                supportFragmentManager,
                currentTime,
                null
            ).chooseTime = {
                handleDateChoose(it)
            }
        }

        // Titles and chart types are set once here. bindCharts later supplies only the x and y
        // data.
        findViewById<CustomizedLineChart>(R.id.sleepScoreChart).apply {
            setTitle("睡眠评分", "分数")
            setChartType(SleepChartType.TYPE_SCORE)
        }

        findViewById<CustomizedLineChart>(R.id.sleepTimeChart).apply {
            setTitle("入睡时间", "时间")
            setChartType(SleepChartType.TYPE_TIME)
        }


        findViewById<CustomizedLineChart>(R.id.sleepHourChart).apply {
            setTitle("入睡时长", "分钟")
            setChartType(SleepChartType.TYPE_HOUR)
        }
    }

    override fun initData() {
        showContentLoading(true)
        currentTime = intent.getStringExtra("currentTime")
        // The week request is made only when the extra is present.
        val time = currentTime ?: return
        LogUtils.d("initdata currentTime: $time")
        // Normalised to yyyy-MM-dd before it is stored and sent to the view model.
        currentTime = DateUtil.convertDateFormat(time, "yyyy-MM-dd")
        mViewModel.getWeekData(currentTime!!)
    }

    /**
     * The picked string is stored as is, with no format conversion like initData's, and sent
     * straight to the view model.
     */
    private fun handleDateChoose(it: String) {
        currentTime = it
        showLoading()
        mViewModel.getWeekData(it)
    }


    /**
     * Resolved through Koin's getViewModel for this activity.
     */
    override fun initVM(): SleepWeekModel {
        return getViewModel()
    }
}
