/*
 * Fetches the health risk alert through the repository on the IO dispatcher, then switches to the
 * main dispatcher to publish the response data to healthRiskAlertBean, or null when the response
 * is not successful.
 */
package com.cynelin.cosmetology.model

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.cynelin.cosmetology.bean.bodyfat.HealthRiskAlertBean
import com.cynelin.cosmetology.ktx.CoroutinesDispatcherProvider
import com.cynelin.cosmetology.repository.HealthRiskAlertRepository
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * 健康风险提醒
 */
class HealthRiskAlertViewModel(
    private val healthRiskAlertRepository: HealthRiskAlertRepository,
    val provider: CoroutinesDispatcherProvider
) : BaseViewModel() {

    val healthRiskAlertBean = MutableLiveData<HealthRiskAlertBean>()

    //健康风险提醒
    fun getHealthRisk() {
        viewModelScope.launch(provider.io) {
            val it = healthRiskAlertRepository.getHealthRisk()
            // LiveData.value may only be set on the main thread, so the result is assigned after
            // switching dispatchers.
            withContext(provider.main) {
                if (it.success) {
                    healthRiskAlertBean.value = it.data
                } else {
                    healthRiskAlertBean.value = null
                }
            }
        }
    }


}
