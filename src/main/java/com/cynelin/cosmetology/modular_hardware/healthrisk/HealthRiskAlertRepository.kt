/*
 * Fetches health-risk reports from two endpoints. Each method builds a parameter map, posts it to
 * a relative path and hands the reply to parseResponse. A Gson TypeToken is passed so the generic
 * payload type is still known at runtime.
 */
package com.cynelin.cosmetology.modular_hardware.healthrisk

import com.google.gson.reflect.TypeToken
import com.cynelin.cosmetology.modular_base.bean.BaseResponse
import com.cynelin.cosmetology.modular_base.bean.RefreshBaseBean2
import com.cynelin.cosmetology.modular_base.net.BaseRepository
import com.cynelin.cosmetology.modular_hardware.healthrisk.bean.RiskDetail
import com.cynelin.cosmetology.modular_hardware.healthrisk.bean.RiskHistory

class HealthRiskAlertRepository : BaseRepository() {

    suspend fun getRiskDetail(reportId: Int): BaseResponse<RiskDetail> {
        val map = hashMapOf<String, Any>("id" to reportId)
        return parseResponse(postRequest("app/risk/appRiskReportDetail", map)
                , object : TypeToken<RiskDetail>() {}.type)
    }

    suspend fun riskHistory(currentPage: Int): BaseResponse<RefreshBaseBean2<RiskHistory>> {
        // Page size is fixed at 10 and currPage comes from the caller, so the paging position is
        // kept outside this class.
        val map = hashMapOf<String, Any>("currPage" to currentPage, "pageSize" to 10)
        return parseResponse(postJsonRequest("app/risk/appRiskReportList", map)
                , object : TypeToken<RefreshBaseBean2<RiskHistory>>() {}.type)
    }

}
