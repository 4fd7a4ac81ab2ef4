/*
 * Exposes pillow sleep-report data to the UI through LiveData fields: each public method launches
 * a coroutine, calls PillowReportRepository, then switches to provider.main to publish the result.
 * A failed response leaves the matching LiveData untouched, so its observers are only notified of
 * successes. updateRecordResult is the exception, receiving the success flag either way.
 */
package com.cynelin.cosmetology.modular_hardware.pillow.model

import androidx.lifecycle.MutableLiveData
import com.google.gson.Gson
import com.cynelin.cosmetology.modular_base.base.BaseViewModel
import com.cynelin.cosmetology.modular_base.ktx.CoroutinesDispatcherProvider
import com.cynelin.cosmetology.modular_hardware.bean.CollectReportRequestBean
import com.cynelin.cosmetology.modular_hardware.bean.ReportDateBean
import com.cynelin.cosmetology.modular_hardware.bean.SleepCalendarBean
import com.cynelin.cosmetology.modular_hardware.bean.SleepProblemDescBean
import com.cynelin.cosmetology.modular_hardware_export.bean.SleepDetailBean
import kotlinx.coroutines.withContext

class PillowReportViewModel(
    private val pillowReportRepository: PillowReportRepository,
    private val provider: CoroutinesDispatcherProvider
) :
    BaseViewModel() {
    /**
     * Filled only by getSleepRecordDetail2; it keeps the last successful detail until another
     * success replaces it.
     */
    val sleepRecordDetail = MutableLiveData<SleepDetailBean>()

    /**
     * 获取睡眠报告日历
     */
    val sleepCalendar = MutableLiveData<List<ReportDateBean>>()

    /**
     * 某一时间段的睡眠报告日历
     */
    val sleepCalendarDate = MutableLiveData<List<SleepCalendarBean>>()

    //更新睡眠报告
    val updateRecordResult = MutableLiveData<Boolean>()

    //睡眠问题描述
    val problems = MutableLiveData<SleepProblemDescBean>()

    /**
     * 删除报告
     */
    fun deleteRecord(id: Int) {
        // The repository result is discarded, so no field reports whether the delete succeeded.
        launch {
            pillowReportRepository.deleteRecord(id)
        }
    }

    /**
     * 获取睡眠问题描述
     */
    fun getRecordSleepWord(questionType: Int) {
        launch {
            val result = pillowReportRepository.getRecordSleepWord(questionType)
            // LiveData.value may only be set on the main thread, which is why every write happens
            // inside this main-dispatcher block.
            withContext(provider.main) {
                if (result.success) {
                    problems.value = result.data
                }
            }
        }
    }

    /**
     * 获取睡眠报告日历
     */
    fun getSleepCalendar(familyUserId: Int? = null) {
        launch {
            val result = pillowReportRepository.getSleepCalendar(familyUserId)
            withContext(provider.main) {
                if (result.success) {
                    sleepCalendar.value = result.data
                }
            }
        }
    }

    /**
     * 获取睡眠报告日历
     */
    fun getSleepCalendarList(
        startTime: String = "",
        endTime: String = "",
        familyUserId: Int? = null
    ) {
        launch {
            val result = pillowReportRepository.getSleepCalendarList(startTime, endTime, familyUserId)
            withContext(provider.main) {
                if (result.success) {
                    // 指定了家庭成员（且不为 -1）时只保留 type 为 1 的记录
                    sleepCalendarDate.value = familyUserId?.takeIf { it != -1 }?.let {
                        result.data?.filter { it.type == 1 }
                    } ?: kotlin.run {
                        result.data
                    }
                }
            }
        }
    }

    /**
     * 获取睡眠报告详情
     */
    fun getSleepRecordDetail2(id: String) {
        launch {
            val result = pillowReportRepository.getSleepRecordDetail(id)
            withContext(provider.main) {
                if (result.success) {
                    sleepRecordDetail.value = result.data
                }
            }
        }
    }


    /**
     * 更新睡眠报告详情
     */
    fun updateSleepRecord(bean: CollectReportRequestBean) {
        launch {
            // The request bean is sent as a JSON string built by a new Gson instance on each call.
            val paramMap = Gson().toJson(bean)
            val result = pillowReportRepository.updateSleepRecord(paramMap)
            withContext(provider.main) {
                // Set on failure too, so observers receive false and can react to an unsuccessful
                // update.
                updateRecordResult.value = result.success
            }
        }
    }
}
