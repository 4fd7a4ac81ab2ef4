/*
 * Wraps the sleep-report server endpoints as suspend functions. Each one builds a parameter map,
 * calls the inherited get or post from BaseRepository, and hands the raw response and a Gson
 * TypeToken type to responseProcess, which returns a typed BaseResponse. The methods keep no
 * shared state and can be called in any order. The two calendar queries use the same familyUserId
 * check to choose between a personal endpoint and a family-user endpoint.
 */
package com.cynelin.cosmetology.modular_hardware.pillow.model

import com.google.gson.reflect.TypeToken
import com.cynelin.cosmetology.modular_base.bean.BaseResponse
import com.cynelin.cosmetology.modular_base.net.BaseRepository
import com.cynelin.cosmetology.modular_hardware.bean.ReportDateBean
import com.cynelin.cosmetology.modular_hardware.bean.SleepCalendarBean
import com.cynelin.cosmetology.modular_hardware.bean.SleepProblemDescBean
import com.cynelin.cosmetology.modular_hardware_export.bean.SleepDetailBean

class PillowReportRepository: BaseRepository() {
    /**
     * 健康报告详情
     *
     *
     *
     */
    suspend fun getSleepRecordDetail(
        id: String
    ): BaseResponse<SleepDetailBean> {
        val response = super.get("app/sleep/rerordDetails",
            params = hashMapOf("id" to id))
        return responseProcess(response, object : TypeToken<SleepDetailBean>() {}.type)
    }


    /**
     *  更新记录
     *
     *
     */
    suspend fun updateSleepRecord(
        sleepRecord: String
    ): BaseResponse<Any> {
        // The whole record goes to the server as one string field, so the caller must encode any
        // structure before calling.
        val response = super.post("app/sleep/updateSleepRecord",
            params = hashMapOf("sleepRecord" to sleepRecord))
        return responseProcess(response, object : TypeToken<Any>() {}.type)
    }


    /**
     * 监测日历
     *
     *
     */
    suspend fun getSleepCalendar(
        familyUserId: Int? = null
    ): BaseResponse<List<ReportDateBean>> {
        // Both null and -1 select the personal endpoint, while any other value, such as 7, selects
        // the family-user path.
        val url = if (familyUserId == null || familyUserId == -1)
                        "app/sleep/rerordAppCalendar"
                    else
                        "app/familyUser/sleep/recordAppCalendar"

        // startTime and endTime are always sent as empty strings here, and this method gives
        // callers no way to set them.
        val response = super.get(url,
            params = hashMapOf(
                "familyId" to familyUserId,
                "startTime" to "",
                "endTime" to ""))
        // The anonymous TypeToken subclass keeps the full List<ReportDateBean> type at runtime, so
        // responseProcess can deserialize the list elements despite generic erasure.
        return responseProcess(response, object : TypeToken<List<ReportDateBean>>() {}.type)
    }

    /**
     * 监测日历记录
     *
     *
     */
    suspend fun getSleepCalendarList(
        startTime: String  = "",
        endTime: String =  "",
        familyUserId: Int? = null
    ): BaseResponse<List<SleepCalendarBean>> {
        val url = if (familyUserId == null || familyUserId == -1)
                    "app/sleep/calendarList"
                else
                    "app/familyUser/sleep/calendarList"

        // Unlike getSleepCalendar, this method takes the date range from the caller, and the
        // defaults send both ends as empty strings.
        val response = super.get(url,
            params = hashMapOf(
                "familyId" to familyUserId,
                "startTime" to startTime,
                "endTime" to endTime))
        return responseProcess(response, object : TypeToken<List<SleepCalendarBean>>() {}.type)
    }

    /**
     * 获取睡眠评分内容
     *
     */
    suspend fun getRecordSleepWord(
        questionType: Int
    ): BaseResponse<SleepProblemDescBean> {
        val response = super.get("app/sleep/getRecordSleepWord",
            params = hashMapOf("questionType" to questionType))
        return responseProcess(response, object : TypeToken<SleepProblemDescBean>() {}.type)
    }


    /**
     * 删除记录
     *
     */
    suspend fun deleteRecord(
        id: Int
    ): BaseResponse<Any> {
        // The type parameter is fixed at 1 on every call, so callers choose only the id.
        val response = super.post("app/record/deleteRecord",
            params = hashMapOf(
                "id" to id,
                "type" to 1))
        return responseProcess(response, object : TypeToken<Any>() {}.type)
    }
}
