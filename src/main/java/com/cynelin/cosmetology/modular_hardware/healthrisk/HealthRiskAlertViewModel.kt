package com.cynelin.cosmetology.modular_hardware.healthrisk

import androidx.lifecycle.MutableLiveData
import com.cynelin.cosmetology.modular_base.base.BaseViewModel
import com.cynelin.cosmetology.modular_base.bean.RefreshBaseBean2
import com.cynelin.cosmetology.modular_hardware.healthrisk.bean.RiskDetail
import com.cynelin.cosmetology.modular_hardware.healthrisk.bean.RiskHistory

class HealthRiskAlertViewModel(val healthRiskAlertRepository: HealthRiskAlertRepository) :
    BaseViewModel() {

    val riskDetailLiveData = MutableLiveData<RiskDetail?>()
    private var currPage = 1
    val riskHistoryLd = MutableLiveData<RefreshBaseBean2<RiskHistory>>()

    fun getRiskDetail(reportId: Int) {
        launch {
            val resp = healthRiskAlertRepository.getRiskDetail(reportId)
            if (resp.success) {
                riskDetailLiveData.postValue(resp.data)
            } else {
                // Failure posts null so observers still get a value and can clear the detail view.
                riskDetailLiveData.postValue(null)
            }
        }
    }

    fun riskHistory(isRefresh:Boolean = true) {
        // Refresh resets to 0 so the next page below is page 1. Otherwise the next page is
        // requested.
        if(isRefresh){
            currPage = 0
        }
        val page = currPage + 1
        launch {
            val resp = healthRiskAlertRepository.riskHistory(page)
            // A failed page request posts nothing, and currPage is only advanced on success.
            if (resp.success) {
                currPage = page
                riskHistoryLd.postValue(resp.data)
            }
        }
    }
}
