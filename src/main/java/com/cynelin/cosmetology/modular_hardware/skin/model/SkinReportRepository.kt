/*
 * Wraps the skin-report network calls. Each method builds a parameter map, or passes a bean, and
 * turns it into a request body with BaseRepository's getRequestBody or getRequestBodyForPost and
 * an endpoint path. It then calls execute with a Gson TypeToken, so the response data is parsed
 * into the matching generic type. The two report-detail calls also rebuild the returned symptom
 * list before handing the response back. The class keeps no state of its own, so its methods can
 * be called in any order.
 */
package com.cynelin.cosmetology.modular_hardware.skin.model

import com.google.gson.reflect.TypeToken
import com.cynelin.cosmetology.modular_base.bean.BaseResponse
import com.cynelin.cosmetology.modular_base.net.BaseRepository
import com.cynelin.cosmetology.modular_hardware.bean.CollectReportRequestBean
import com.cynelin.cosmetology.modular_hardware.skin.bean.SkinDateBean
import com.cynelin.cosmetology.modular_hardware.skin.bean.SkinReportDateBean
import com.cynelin.cosmetology.modular_hardware.skin.bean.SkinReportDetailBean
import com.cynelin.cosmetology.modular_hardware.skin.bean.SkinSymptoms

class SkinReportRepository : BaseRepository() {

    /**
     * Fetches another person's skin report by recordOthersId and analysisId, then regroups its
     * symptoms by code in the order 0, 2, 3, 1, 4, keeping each code's original order. Entries
     * with any other code are dropped, so codes [1, 5, 0, 2] become [0, 2, 1].
     */
    suspend fun getSkinReportDetailForOther(
        recordOthersId: Int,
        analysisId: String
    ): BaseResponse<SkinReportDetailBean> {
        val body = hashMapOf(
            "recordOthersId" to recordOthersId,
            "analysisId" to analysisId
        )
        val requestBody = getRequestBody("app/others/getOthersSkinReport", body)
        // The anonymous TypeToken subclass keeps the full generic type at runtime, so Gson can
        // parse the data into it.
        val type = object : TypeToken<SkinReportDetailBean>() {}.type
        val response = execute<SkinReportDetailBean>(requestBody, type)
        // Regroup symptoms in the order 0, 2, 3, 1, 4
        val dataList = ArrayList<SkinSymptoms>()
        dataList.addAll(response.data?.skinSymptomsList?.filter {
            it.symptom == 0
        } ?: emptyList())
        dataList.addAll(response.data?.skinSymptomsList?.filter {
            it.symptom == 2
        } ?: emptyList())
        dataList.addAll(response.data?.skinSymptomsList?.filter {
            it.symptom == 3
        } ?: emptyList())
        dataList.addAll(response.data?.skinSymptomsList?.filter {
            it.symptom == 1
        } ?: emptyList())
        dataList.addAll(response.data?.skinSymptomsList?.filter {
            it.symptom == 4
        } ?: emptyList())
        // The list is replaced only when data is non-null. A response with null data comes back
        // unchanged, while non-null data with a null list gets an empty list.
        response.data?.apply {
            skinSymptomsList = dataList
        }
        return response
    }

    /**
     * Sends startTime and endTime exactly as given; no format or order check is done here.
     */
    suspend fun getSkinReportList(
        startTime: String,
        endTime: String
    ): BaseResponse<List<SkinReportDateBean>> {
        val body = hashMapOf(
            "startTime" to startTime,
            "endTime" to endTime
        )
        val requestBody = getRequestBody("app/skin/skinCalendarList", body)
        val type = object : TypeToken<List<SkinReportDateBean>>() {}.type
        return execute(requestBody, type)
    }

    /**
     * Same symptom regrouping as getSkinReportDetailForOther, but the report is looked up only by
     * its id.
     */
    suspend fun getSkinReportDetail(reportId: Int): BaseResponse<SkinReportDetailBean> {
        val body = hashMapOf(
            "id" to reportId
        )
        val requestBody = getRequestBody("app/skin/reportDetail", body)
        val type = object : TypeToken<SkinReportDetailBean>() {}.type
        val response = execute<SkinReportDetailBean>(requestBody, type)
        // Regroup symptoms in the order 0, 2, 3, 1, 4
        val dataList = ArrayList<SkinSymptoms>()
        dataList.addAll(response.data?.skinSymptomsList?.filter {
            it.symptom == 0
        } ?: emptyList())
        dataList.addAll(response.data?.skinSymptomsList?.filter {
            it.symptom == 2
        } ?: emptyList())
        dataList.addAll(response.data?.skinSymptomsList?.filter {
            it.symptom == 3
        } ?: emptyList())
        dataList.addAll(response.data?.skinSymptomsList?.filter {
            it.symptom == 1
        } ?: emptyList())
        dataList.addAll(response.data?.skinSymptomsList?.filter {
            it.symptom == 4
        } ?: emptyList())
        response.data?.apply {
            skinSymptomsList = dataList
        }
        return response
    }

    /**
     * Sends the bean itself as the body; the data is typed as Any, so callers should rely only on
     * the status fields.
     */
    suspend fun updateSkinRecord(sleepRecord: CollectReportRequestBean): BaseResponse<Any> {
        val requestBody = getRequestBody("app/skin/updateRecordSkin", sleepRecord)
        val type = object : TypeToken<Any>() {}.type
        return execute(requestBody, type)
    }

    /**
     * Takes the same range parameters as getSkinReportList, but calls another endpoint and parses
     * SkinDateBean items.
     */
    suspend fun getSkinCalendarList(
        startTime: String,
        endTime: String
    ): BaseResponse<List<SkinDateBean>> {
        val body = hashMapOf(
            "startTime" to startTime,
            "endTime" to endTime
        )
        val requestBody = getRequestBody("app/skin/recordSkinCalendar", body)
        val type = object : TypeToken<List<SkinDateBean>>() {}.type
        return execute(requestBody, type)
    }

    suspend fun deleteRecord(id: Int): BaseResponse<Any> {
        val body = hashMapOf(
            "id" to id,
            "type" to 3

        )
        // This is the only method that builds its body with getRequestBodyForPost, and the fixed
        // type value 3 is sent along with the id.
        val requestBody = getRequestBodyForPost("app/record/deleteRecord", body)
        val type = object : TypeToken<Any>() {}.type
        return execute(requestBody, type)
    }

}
