/*
 * Wraps the backend calls for body measurement records, calendar ranges, device binding and record
 * deletion, using the second Retrofit service from JbsRetrofitClient. Every method is a suspend
 * function, so callers need a coroutine. Each one runs its request inside safeApiCall and returns
 * a BaseResponse. Most calls go through typed service methods and executeResponse, while the
 * record update builds its request by hand.
 */
package com.cynelin.cosmetology.repository

import com.google.gson.reflect.TypeToken
import com.cynelin.cosmetology.bean.base.BaseResponse
import com.cynelin.cosmetology.bean.bodyfat.CalendarBean
import com.cynelin.cosmetology.bean.bodyfat.RerordDetails
import com.cynelin.cosmetology.bean.login.UserInfo
import com.cynelin.cosmetology.net.BaseRepository
import com.cynelin.cosmetology.net.JbsRetrofitClient

class BodyReportRepository : BaseRepository() {

    //获取单条测量记录
    suspend fun getBodyRecordDetail(
        id: String
    ): BaseResponse<RerordDetails> {
        return safeApiCall {
            val response =
                JbsRetrofitClient.getService2().getBodyRecordDetail(id)
            executeResponse(response)
        }
    }
    suspend fun getCalendarList(
        start: String,
        end: String
    ): BaseResponse<List<RerordDetails>> {
        return safeApiCall {
            val response =
                JbsRetrofitClient.getService2().getCalendarList(start,end)
            executeResponse(response)
        }
    }

    /**
     * Posts the body record string under the key "bodyRecord" to a generic post endpoint by path,
     * instead of a typed service method.
     */
    suspend fun getUpdateBodyRecord(
        bodyRecord: String
    ): BaseResponse<UserInfo> {
        return safeApiCall {
            val api = JbsRetrofitClient.getService2()
            val requestData = hashMapOf(
                "bodyRecord" to bodyRecord
            )
            // The anonymous TypeToken subclass keeps UserInfo as a runtime Type despite generic
            // erasure, and executeAuto receives it as token to type the reply.
            executeAuto(
                api.post(
                    "app/body/updateBodyRecord", requestData), token = object : TypeToken<UserInfo>() {}.type
            )
        }
    }


    suspend fun getCalendarDetail(
        startTime: String,
        endTime: String
    ): BaseResponse<List<CalendarBean>> {
        return safeApiCall {
            val response =
                JbsRetrofitClient.getService2().getCalendarDetail(startTime,endTime)
            executeResponse(response)
        }
    }

    suspend fun getLastOrderDetails(
        id: String
    ): BaseResponse<RerordDetails> {
        return safeApiCall {
            val response =
                JbsRetrofitClient.getService2().getLastOrderDetails(id)
            executeResponse(response)
        }
    }

    suspend fun  deviceBind(
        userId: String,
        deviceType: String,
        deviceName: String,
        deviceVersion: String,
        deviceElectric: String,
        deviceCode: String
    ): BaseResponse<Any> {
        return safeApiCall {
            // Arguments are passed by position, so their order must match the service method's
            // parameter list.
            val response =
                JbsRetrofitClient.getService2().deviceBind(userId,deviceType,deviceName,deviceVersion,deviceElectric,deviceCode)
            executeResponse(response)
        }
    }

    suspend fun  deleteRecord(
        id: Int
    ): BaseResponse<Any> {
        return safeApiCall {
            // The second argument is always 2 here, so callers choose only the record id.
            val response =
                JbsRetrofitClient.getService2().deleteRecord(id,2)
            executeResponse(response)
        }
    }
}
