/*
 * Wraps the body-fat report endpoints. Each method builds a parameter map, sends it with the base
 * GET or POST call and passes the raw response to parseResponse, with a TypeToken naming the
 * expected payload type. The report calendars choose between the user's own endpoint and the
 * family endpoint from familyUserId. They add familyId only for a family member. The other calls
 * fetch report details, update a record, bind a device, delete a report and look up or add the
 * person being measured.
 */
package com.cynelin.cosmetology.modular_hardware.fat.model

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.cynelin.cosmetology.modular_base.bean.BaseResponse
import com.cynelin.cosmetology.modular_base.net.BaseRepository
import com.cynelin.cosmetology.modular_hardware.bean.CollectReportRequestBean
import com.cynelin.cosmetology.modular_hardware.bean.FatReportDateBean
import com.cynelin.cosmetology.modular_hardware.bean.OtherBodyInfo
import com.cynelin.cosmetology.modular_hardware.bean.OtherInformationBean
import com.cynelin.cosmetology.modular_hardware.bean.ReportDateBean
import com.cynelin.cosmetology.modular_hardware_export.bean.RerordDetails

/**
 * Body-fat report endpoints. A familyUserId of null or -1 means the signed-in user's own reports;
 * any other id reads that family member's through the familyUser endpoints.
 */
class BodyReportRepository : BaseRepository() {

    /** 报告详情；为他人测量时读他人的报告 */
    suspend fun getBodyRecordDetail(id: Int, forOther: Boolean = false): BaseResponse<RerordDetails> {
        // forOther changes only the endpoint; both endpoints read the report by the same id
        // parameter.
        val url = if (forOther) "app/others/getOthersBodyRecord" else "app/body/rerordDetails"
        val response = get(url, hashMapOf("id" to id))
        return parseResponse(response, object : TypeToken<RerordDetails>() {}.type)
    }

    /** 上一次的报告 */
    suspend fun getLastOrderDetails(id: Int): BaseResponse<RerordDetails> {
        val response = get("app/body/getLastorderDetails", hashMapOf("id" to id))
        return parseResponse(response, object : TypeToken<RerordDetails>() {}.type)
    }

    /** 报告列表 */
    suspend fun getCalendarList(start: String, end: String, familyUserId: Int?): BaseResponse<List<FatReportDateBean>> {
        val url = if (familyUserId == null || familyUserId == -1) "app/body/calendarList" else "app/familyUser/body/calendarList"
        return calendar(url, start, end, familyUserId)
    }

    /** 报告列表（新） */
    suspend fun getCalendarListNew(start: String, end: String, familyUserId: Int?): BaseResponse<List<FatReportDateBean>> {
        // For a family member this reaches the same endpoint as getCalendarList, so the two
        // methods differ only for the user's own reports.
        val url = if (familyUserId == null || familyUserId == -1) "app/body/calendarListNew" else "app/familyUser/body/calendarList"
        return calendar(url, start, end, familyUserId)
    }

    /**
     * Both calendar lists use this. The caller has already chosen url; the null/-1 test is
     * repeated here only to decide whether familyId goes into the query.
     */
    private suspend fun calendar(url: String, start: String, end: String, familyUserId: Int?): BaseResponse<List<FatReportDateBean>> {
        val params = hashMapOf<String, Any?>("start" to start, "end" to end)
        // For example, familyUserId 12 adds familyId=12, while null or -1 sends only start and
        // end.
        if (familyUserId != null && familyUserId != -1) params["familyId"] = familyUserId
        val response = get(url, params)
        return parseResponse(response, object : TypeToken<List<FatReportDateBean>>() {}.type)
    }

    /** 有报告的日期 */
    suspend fun getCalendarDetail(startTime: String, endTime: String, familyUserId: Int): BaseResponse<List<ReportDateBean>> {
        // familyUserId cannot be null here, so only -1 selects the user's own dates; 0 or any
        // other value goes to the family endpoint.
        val url = if (familyUserId == -1) "app/body/rerordAppCalendar" else "app/familyUser/body/recordAppCalendar"
        val params = hashMapOf<String, Any?>("startTime" to startTime, "endTime" to endTime)
        if (familyUserId != -1) params["familyId"] = familyUserId
        val response = get(url, params)
        return parseResponse(response, object : TypeToken<List<ReportDateBean>>() {}.type)
    }

    /** 收藏/已查看 */
    suspend fun updateBodyRecord(bean: CollectReportRequestBean): BaseResponse<Any> = updateBodyRecord(Gson().toJson(bean))

    /**
     * The record is sent as one form field holding JSON; the bean overload above builds that
     * string with Gson.
     */
    suspend fun updateBodyRecord(bodyRecord: String): BaseResponse<Any> {
        val response = post("app/body/updateBodyRecord", hashMapOf("bodyRecord" to bodyRecord))
        return parseResponse(response, object : TypeToken<Any>() {}.type)
    }

    /** 绑定设备 */
    suspend fun bindDevice(
        userId: String,
        deviceType: String,
        deviceName: String,
        deviceVersion: String,
        deviceElectric: String,
        deviceCode: String
    ): BaseResponse<Any> {
        // deviceElectric arrives as text already, so every value in this map is a String.
        val map = hashMapOf(
            "userId" to userId,
            "deviceType" to deviceType,
            "deviceName" to deviceName,
            "deviceVersion" to deviceVersion,
            "deviceElectric" to deviceElectric,
            "deviceCode" to deviceCode
        )
        val response = post("app/device/bind", map)
        return parseResponse(response, object : TypeToken<Any>() {}.type)
    }

    /** 删除报告 */
    suspend fun deleteRecord(id: Int): BaseResponse<Any> {
        // Every delete made here sends the type value 2.
        val response = post("app/record/deleteRecord", hashMapOf("id" to id, "type" to 2))
        return parseResponse(response, object : TypeToken<Any>() {}.type)
    }

    /** 按手机号查找被测人 */
    suspend fun searchOtherInfo(phone: String): BaseResponse<OtherBodyInfo> {
        val response = get("app/others/getOthersUser", hashMapOf("mobile" to phone))
        return parseResponse(response, object : TypeToken<OtherBodyInfo>() {}.type)
    }

    /** 新增被测人 */
    suspend fun addOtherInfo(
        sex: Int,
        birthday: String,
        height: String?,
        phone: String,
        othersUserId: String?,
        username: String
    ): BaseResponse<OtherInformationBean> {
        // height and othersUserId may be null; their keys are still put in the map, holding null.
        val map = hashMapOf<String, Any?>(
            "sex" to sex,
            "birthday" to birthday,
            "height" to height,
            "mobile" to phone,
            "othersUserId" to othersUserId,
            "username" to username
        )
        val response = post("app/others/addOthersUser", map)
        return parseResponse(response, object : TypeToken<OtherInformationBean>() {}.type)
    }
}
