/*
 * Wraps sleep-record endpoints of the second service from JbsRetrofitClient as suspend calls, so
 * callers must invoke them from a coroutine. Every method follows one path: it fetches the
 * service, calls the matching endpoint with its arguments, hands the response to executeResponse,
 * and runs that whole block inside safeApiCall, whose result is returned as a nullable
 * BaseResponse. No state is kept between calls.
 */
package com.cynelin.cosmetology.repository

import com.cynelin.cosmetology.bean.base.BaseResponse
import com.cynelin.cosmetology.bean.bodyfat.CalendarBean
import com.cynelin.cosmetology.bean.sleep.SleepCalendarBean
import com.cynelin.cosmetology.bean.sleep.SleepDetailBean
import com.cynelin.cosmetology.bean.sleep.SleepProblemDescBean
import com.cynelin.cosmetology.net.BaseRepository
import com.cynelin.cosmetology.net.JbsRetrofitClient

class PillowReportRepository : BaseRepository() {
    /**
     * 查询睡眠日记详情
     */
    suspend fun getSleepRecordDetail(id: String): BaseResponse<SleepDetailBean>? = safeApiCall {
        val response = JbsRetrofitClient.instance.getService2().getSleepRecordDetail(id)
        executeResponse(response)
    }

    /**
     * 获取睡眠数据日历表
     */
    suspend fun getSleepCalendarList(
        startTime: String = "",
        endTime: String = ""
    ): BaseResponse<List<SleepCalendarBean>>? = safeApiCall {
        // Both bounds are forwarded unchanged, so callers that omit them send the declared
        // defaults.
        val response =
            JbsRetrofitClient.instance.getService2().getSleepCalendarList(startTime, endTime)
        executeResponse(response)
    }

    /**
     * 获取睡眠日历数据 startTime = "" endTime = ""
     */
    suspend fun getSleepCalendar(
        startTime: String = "",
        endTime: String = ""
    ): BaseResponse<List<CalendarBean>>? = safeApiCall {
        val response = JbsRetrofitClient.instance.getService2().getSleepCalendar(startTime, endTime)
        executeResponse(response)
    }

    /**
     * 修改睡眠日记接口
     */
    suspend fun updateSleepRecord(sleepRecord: String): BaseResponse<Any>? = safeApiCall {
        // The record arrives already serialized as a String and is passed through as is, so
        // building its content is the caller's job.
        val response = JbsRetrofitClient.instance.getService2().updateSleepRecord(sleepRecord)
        executeResponse(response)
    }

    /**
     * 删除日记数据
     */
    suspend fun deleteRecord(id: Int): BaseResponse<Any>? = safeApiCall {
        // Only the id comes from the caller; the second argument is fixed here for every deletion.
        val response = JbsRetrofitClient.instance.getService2().deleteRecord(id, 1)
        executeResponse(response)
    }

    /**
     * 数据字典
     */
    suspend fun getRecordSleepWord(questionType: Int): BaseResponse<List<SleepProblemDescBean>>? =
        safeApiCall {
            val response =
                JbsRetrofitClient.instance.getService2().getRecordSleepWord(questionType)
            executeResponse(response)
        }
}
