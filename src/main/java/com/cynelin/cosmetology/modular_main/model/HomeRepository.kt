/*
 * Home-screen network calls, each a suspend function that builds its request parameters, sends
 * them through a BaseRepository request helper and hands the raw result to parseResponse with a
 * Gson TypeToken describing the expected payload. No state is shared between calls, so they can
 * run in any order from any coroutine.
 */
package com.cynelin.cosmetology.modular_main.model

import com.google.gson.reflect.TypeToken
import com.cynelin.cosmetology.modular_base.bean.BaseResponse
import com.cynelin.cosmetology.modular_base.common.BannerBean
import com.cynelin.cosmetology.modular_base.net.BaseRepository
import com.cynelin.cosmetology.modular_hardware_export.bean.FamilyUserBean
import com.cynelin.cosmetology.modular_main.bean.AnalysisRecordBean
import com.cynelin.cosmetology.modular_main_export.bean.HomePointDataBean
import com.cynelin.cosmetology.modular_main_export.bean.PointBean
import com.cynelin.cosmetology.modular_main_export.bean.RiskStatus

//首页相关网络请求，包括banner、趋势图数据、家庭成员数据、风险状态、记录列表及上传身体数据
class HomeRepository : BaseRepository() {
    suspend fun getBanner(): BaseResponse<List<BannerBean>> {
        // The position value is fixed, so every call asks for the same banner slot.
        val params = hashMapOf("position" to "0")
        val result = postForm("app/community/getCommunityHeadBanner", params)
        // The anonymous TypeToken subclass keeps the full generic type List<BannerBean> at
        // runtime, which a plain class literal would lose to erasure.
        return parseResponse(result, object : TypeToken<List<BannerBean>>() {}.type)
    }

    suspend fun getChartPointData(): BaseResponse<List<HomePointDataBean>> {
        val result = getRequest("app/record/getPointDataNew")
        return parseResponse(result, object : TypeToken<List<HomePointDataBean>>() {}.type)
    }

    suspend fun getFamilyData(): BaseResponse<FamilyUserBean> {
        val result = getRequest("app/index/indexFamilyUserHealthy")
        return parseResponse(result, object : TypeToken<FamilyUserBean>() {}.type)
    }

    suspend fun getRiskStatus(): BaseResponse<RiskStatus> {
        val result = getRequest("app/risk/appIndexRiskReport")
        return parseResponse(result, object : TypeToken<RiskStatus>() {}.type)
    }

    suspend fun getAllRecordList(startTime: String, endTime: String):BaseResponse<List<AnalysisRecordBean>> {
        // Both bounds are passed through unchanged; their format and order are not checked here.
        val params = hashMapOf("startTime" to startTime, "endTime" to endTime)
        val result = getRequest("app/record/getAllRecordListNew", params)
        return parseResponse(result, object : TypeToken<List<AnalysisRecordBean>>() {}.type)
    }

    suspend fun uploadBodyData(bodyRecord: String):BaseResponse<PointBean>{
        // bodyRecord arrives already serialized and is sent as one field, so callers must encode
        // it first.
        val params = hashMapOf("bodyRecord" to bodyRecord)
        val result = postRequest("app/body/importBodyData", params)
        return parseResponse(result, object : TypeToken<PointBean>() {}.type)
    }

}
