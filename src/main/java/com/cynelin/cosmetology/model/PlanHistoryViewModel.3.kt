/*
 * Holds the plan-history screen state as LiveData fields that observers read. Each public method
 * launches a coroutine in viewModelScope on the provider's IO dispatcher, so the work is cancelled
 * when the ViewModel is cleared. Most methods pass this ViewModel to a request helper.
 * loadCurrentPlan and generatePlan instead call the repository directly and switch to the main
 * dispatcher before writing LiveData. Failed plan generation is reported through errorLiveData
 * rather than generatePlanLiveData.
 */
package com.cynelin.cosmetology.model

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.cynelin.cosmetology.bean.base.BaseResponse
import com.cynelin.cosmetology.bean.base.ErrorUiModel
import com.cynelin.cosmetology.bean.plan.FoodPlanBean
import com.cynelin.cosmetology.bean.plan.PlanHistoryBaseBean
import com.cynelin.cosmetology.bean.plan.PlanHistoryBean
import com.cynelin.cosmetology.bean.plan.PlanProductBean
import com.cynelin.cosmetology.bean.plan.PlanSummaryBean
import com.cynelin.cosmetology.ktx.CoroutinesDispatcherProvider
import com.cynelin.cosmetology.repository.PlanHistoryRepository
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class PlanHistoryViewModel(
    private val planHistoryRepository: PlanHistoryRepository,
    private val provider: CoroutinesDispatcherProvider
) : BaseViewModel() {

    val historyList = MutableLiveData<List<PlanHistoryBaseBean>>()
    val planSummaryBean = MutableLiveData<PlanSummaryBean>()
    /**
     * Nullable because loadCurrentPlan writes null when the response reports failure, replacing
     * any plan shown earlier.
     */
    val currentPlan = MutableLiveData<PlanHistoryBean?>()
    val productBean = MutableLiveData<List<PlanProductBean>>()
    val terminationPlan = MutableLiveData<Boolean>()
    val foodPlanLiveData = MutableLiveData<FoodPlanBean>()
    /**
     * Only ever receives true: the value is assigned only inside the success branch of
     * generatePlan.
     */
    val generatePlanLiveData = MutableLiveData<Boolean>()

    // get last plan summary
    val lastPlanSummaryBean = MutableLiveData<PlanSummaryBean>()

    // 给前面已经完成的和正在进行中的方案生成总结
    val planHistoryForSummary = MutableLiveData<List<PlanHistoryBean>>()

    fun getLastSummaryPlan() {
        viewModelScope.launch(provider.ioDispatcher) {
            // The helper receives this ViewModel and runs inside the IO coroutine; the other
            // helper calls below follow the same pattern.
            lastSummaryPlanRequest(this@PlanHistoryViewModel)
        }
    }

    fun getPlanHistory() {
        viewModelScope.launch(provider.ioDispatcher) {
            planHistoryRequest(this@PlanHistoryViewModel)
        }
    }

    fun fetchPlanHistoryForSummary() {
        viewModelScope.launch(provider.ioDispatcher) {
            planHistoryForSummaryRequest(this@PlanHistoryViewModel)
        }
    }

    // 商品列表
    fun getProductListByIds(supportingCommodities: List<String>) {
        viewModelScope.launch(provider.ioDispatcher) {
            productListByIdsRequest(this@PlanHistoryViewModel, supportingCommodities)
        }
    }

    // summary plan by id
    fun getSummaryPlanByPlanId(planId: Int) {
        viewModelScope.launch(provider.ioDispatcher) {
            summaryPlanByPlanIdRequest(this@PlanHistoryViewModel, planId)
        }
    }


    // 获取制定计划
    fun loadCurrentPlan() {
        viewModelScope.launch(provider.ioDispatcher) {
            val result = planHistoryRepository.getCurrentPlan()
            // Setting LiveData.value off the main thread throws, so the result is applied only
            // after switching to the main dispatcher.
            withContext(provider.mainDispatcher) {
                setCurrentPlan(result)
            }
        }
    }

    private fun setCurrentPlan(result: BaseResponse<PlanHistoryBean>) {
        // A failed response clears currentPlan rather than leaving a stale plan visible.
        if (result.success) {
            currentPlan.value = result.data
        } else {
            currentPlan.value = null
        }
    }

    /**
     * planId may be null and is passed to the helper unchanged.
     */
    fun terminatePlan(planId: Int?) {
        viewModelScope.launch(provider.ioDispatcher) {
            terminationPlanRequest(this@PlanHistoryViewModel, planId)
        }
    }

    fun uninterested(planId: Int) {
        viewModelScope.launch(provider.ioDispatcher) {
            // The repository result is discarded: no LiveData is updated, whether the call
            // succeeds or fails.
            planHistoryRepository.uninterested(planId)
        }
    }

    // 获取饮食计划
    fun getFoodPlan(id: Int) {
        viewModelScope.launch(provider.ioDispatcher) {
            foodPlanRequest(this@PlanHistoryViewModel, id)
        }
    }

    // 生成计划
    fun generatePlan(programId: Int, questionnaireId: Int) {
        viewModelScope.launch(provider.ioDispatcher) {
            val response = planHistoryRepository.generatePlan(programId, questionnaireId)
            withContext(provider.mainDispatcher) {
                // Success and failure each go to a different LiveData, so an observer must watch
                // both generatePlanLiveData and errorLiveData.
                if (response.success) {
                    generatePlanLiveData.value = response.success
                } else {
                    errorLiveData.value = ErrorUiModel(response.message)
                }
            }
        }
    }
}
