/*
 * Exposes a plan's summary and the outcome of ending a plan through LiveData. Each public method
 * launches a coroutine in viewModelScope, awaits the repository, then switches to provider.main to
 * publish. A summary goes to planSummaryBean on success, or the response message goes to
 * errorLiveData on failure, while termination reports only the success flag.
 */
package com.cynelin.cosmetology.model

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope

import com.cynelin.cosmetology.bean.base.ErrorUiModel
import com.cynelin.cosmetology.ktx.CoroutinesDispatcherProvider
import com.cynelin.cosmetology.repository.PlanHistoryRepository

import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class PlanHistoryViewModel(
    private val planHistoryRepository: PlanHistoryRepository,
    private val provider: CoroutinesDispatcherProvider
) : BaseViewModel() {

    val planSummaryBean = MutableLiveData<Any?>()

    /*Error*/
    val errorLiveData = MutableLiveData<ErrorUiModel<*>>()

    /*终止计划是否成功*/
    val terminationPlan = MutableLiveData<Boolean>()

    /**
     *  Query the plan summary through `planId`
     */
    fun getSummaryPlanByPlanId(planId: Int) {
        // Because the coroutine runs in viewModelScope, the request is cancelled when the
        // ViewModel is cleared.
        viewModelScope.launch {
            val response = planHistoryRepository.getSummaryPlanByPlanId(planId)
            withContext(provider.main) {
                if (response.success) {
                    planSummaryBean.value = response.data
                } else {
                    errorLiveData.value = ErrorUiModel(response.message)
                }
            }
        }
    }

    /**
     * Terminates the plan with the given `planId`.
     */
    fun terminationPlan(planId: Int?) {
        viewModelScope.launch {
            val response = planHistoryRepository.terminationPlan(planId)
            withContext(provider.main) {
                // A failed termination posts false with no message, and errorLiveData is left
                // untouched.
                terminationPlan.value = response.success
            }
        }
    }

}
