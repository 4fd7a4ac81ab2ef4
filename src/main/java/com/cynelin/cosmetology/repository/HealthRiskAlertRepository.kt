/*
 * Loads the health-risk alert: the public call runs a private request inside the inherited
 * safeApiCall, and that request unwraps the service response through executeResponse.
 */
package com.cynelin.cosmetology.repository

import com.cynelin.cosmetology.bean.base.BaseResponse
import com.cynelin.cosmetology.bean.bodyfat.HealthRiskAlertBean
import com.cynelin.cosmetology.net.BaseRepository
import com.cynelin.cosmetology.net.JbsRetrofitClient

class HealthRiskAlertRepository :
    BaseRepository() {

    suspend fun getHealthRisk(): BaseResponse<HealthRiskAlertBean> {
        return safeApiCall {
            requestGetHealthRisk()
        }
    }

    private suspend fun requestGetHealthRisk() : BaseResponse<HealthRiskAlertBean>{
        // Looks up the service from the singleton client on every call, so nothing is cached in
        // this repository.
        val service = JbsRetrofitClient.instance.getService2()
        val response = service.getHealthRisk()
        return executeResponse(response)
    }


}
