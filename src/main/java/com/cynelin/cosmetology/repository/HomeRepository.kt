/*
 * Fetches banners, chart point data, a health-risk figure and records between two times, and
 * uploads a body record. Each public method runs its request inside safeApiCall from
 * BaseRepository and returns a BaseResponse. The service is fetched again from
 * JbsRetrofitClient.instance.getService2() on every call. Some methods post to a path and decode
 * with executeAuto plus a Gson type; the others call a named service method and hand the result to
 * executeResponse.
 */
package com.cynelin.cosmetology.repository

import com.google.gson.reflect.TypeToken
import com.cynelin.cosmetology.bean.base.BaseResponse
import com.cynelin.cosmetology.bean.bodyfat.HealthRiskAlertBean
import com.cynelin.cosmetology.bean.bodyfat.HomePointData
import com.cynelin.cosmetology.bean.bodyfat.RecordListBean
import com.cynelin.cosmetology.bean.home.BannerBean
import com.cynelin.cosmetology.bean.home.PointBean
import com.cynelin.cosmetology.net.BaseRepository
import com.cynelin.cosmetology.net.JbsRetrofitClient

class HomeRepository : BaseRepository() {

    suspend fun getBanner(): BaseResponse<List<BannerBean>> =
        safeApiCall {
            val service = JbsRetrofitClient.instance.getService2()
            // The anonymous TypeToken subclass keeps the full generic type List<BannerBean>, which
            // erasure would otherwise drop, so executeAuto knows what to decode into.
            executeAuto(
                postJson(service, "app/community/getCommunityHeadBanner", hashMapOf("position" to "0")),
                object : TypeToken<List<BannerBean>>() {}.type
            )
        }

    suspend fun getChartPointData(): BaseResponse<HomePointData> =
        safeApiCall {
            val service = JbsRetrofitClient.instance.getService2()
            executeAuto(
                postBean(service, "app/record/getPointData"),
                object : TypeToken<HomePointData>() {}.type
            )
        }

    suspend fun getHealthRiskOnlyNum(): BaseResponse<HealthRiskAlertBean> =
        safeApiCall { requestGetHealthRiskOnlyNum() }

    /**
     * The literal 1 is passed to the service as is, and no Gson type is needed because
     * executeResponse takes the call's result directly.
     */
    private suspend fun requestGetHealthRiskOnlyNum(): BaseResponse<HealthRiskAlertBean> =
        executeResponse(
            JbsRetrofitClient.instance.getService2()
                .getHealthRiskOnlyNum(1)
        )

    suspend fun getAllRecordList(startTime: String, endTime: String): BaseResponse<List<RecordListBean>> =
        safeApiCall {
            val service = JbsRetrofitClient.instance.getService2()
            // startTime and endTime are forwarded unchanged, with no format or ordering check
            // here.
            executeAuto(
                postBean(
                    service,
                    "app/record/getAllRecordList",
                    hashMapOf("startTime" to startTime, "endTime" to endTime)
                ),
                object : TypeToken<List<RecordListBean>>() {}.type
            )
        }

    suspend fun uploadBodyData(bodyRecord: String): BaseResponse<PointBean> =
        safeApiCall { requestUploadBodyData(bodyRecord) }

    /**
     * bodyRecord goes to the service as a raw string, with no encoding or validation in this
     * class.
     */
    private suspend fun requestUploadBodyData(bodyRecord: String): BaseResponse<PointBean> =
        executeResponse(
            JbsRetrofitClient.instance.getService2()
                .uploadBodyData(bodyRecord)
        )
}
