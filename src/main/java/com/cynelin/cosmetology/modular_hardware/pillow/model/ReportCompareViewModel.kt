/*
 * Loads sleep reports by id and turns the first two into rows for the comparison list. The first
 * row is a header with both dates, then one row per figure holds each report's value as text. A
 * failed request, or fewer than two reports, gives an empty list.
 */
package com.cynelin.cosmetology.modular_hardware.pillow.model

import androidx.lifecycle.MutableLiveData
import com.cynelin.cosmetology.modular_base.base.BaseViewModel
import com.cynelin.cosmetology.modular_base.ktx.CoroutinesDispatcherProvider
import com.cynelin.cosmetology.modular_hardware.bean.ReportCompareItemBean
import com.cynelin.cosmetology.modular_hardware.pillow.adapter.ReportCompareAdapter
import com.cynelin.cosmetology.modular_hardware_export.bean.SleepDetailBean
import com.cynelin.cosmetology.modular_base.util2.DateUtil
import kotlinx.coroutines.withContext

/**
 * Two sleep reports side by side: a header row with their dates, then one row per figure.
 */
class ReportCompareViewModel(
    private val reportCompareRepository: ReportCompareRepository,
    private val coroutinesDispatcherProvider: CoroutinesDispatcherProvider
) : BaseViewModel() {

    val compareData = MutableLiveData<MutableList<ReportCompareItemBean>>()

    /** ids: the report ids joined with commas, e.g. "3,7,". */
    fun loadCompareReports(ids: String) {
        launch {
            val result = reportCompareRepository.requestCompareReportData(ids)
            // The list is set on the main dispatcher because LiveData.setValue must run on the
            // main thread.
            withContext(coroutinesDispatcherProvider.main) {
                val reports = result.data
                // Only reports[0] and reports[1] are compared; any further reports are ignored.
                if (result.success && reports != null && reports.size >= 2) {
                    compareData.value = compareItems(reports[0], reports[1])
                } else {
                    // An empty list is posted instead of skipping the update, so observers learn
                    // of the failure too.
                    compareData.value = mutableListOf()
                }
            }
        }
    }

    private fun compareItems(one: SleepDetailBean, two: SleepDetailBean): MutableList<ReportCompareItemBean> {
        // A null value shows as "0"; e.g. scores 82 and null give "82" and "0".
        fun row(title: String, value: (SleepDetailBean) -> Any?) = ReportCompareItemBean(
            title, (value(one) ?: 0).toString(), (value(two) ?: 0).toString(), ReportCompareAdapter.TYPE_NORMAL
        )
        // startTime is multiplied by 1000 before formatting, so it is read as seconds.
        fun date(bean: SleepDetailBean) = DateUtil.formatTimestamp(bean.startTime * 1000L, "yyyy-MM-dd")
        return mutableListOf(
            ReportCompareItemBean("", date(one), date(two), ReportCompareAdapter.TYPE_HEADER),
            row("睡眠评分") { it.sleepScore },
            row("睡眠时长(分钟)") { it.duration },
            row("入睡时长(分钟)") { it.fallAlseepAllTime },
            row("深睡比例(%)") { it.deepSleepPerc },
            row("浅睡比例(%)") { it.inSleepPerc },
            row("快速眼动比例(%)") { it.lightSleepPerc },
            row("平均心率") { it.averageHeartBeatRate },
            row("平均呼吸率") { it.averageBreathRate },
            row("翻身次数") { it.turnOverTimes },
            row("离床次数") { it.leaveBedTimes },
            row("清醒次数") { it.wakeTimes }
        )
    }
}
