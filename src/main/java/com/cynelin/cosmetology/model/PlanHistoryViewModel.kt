/*
 * Loads a user's plan history and the products linked to plans, then publishes them through
 * LiveData. Each public method starts a coroutine on mainScope and calls PlanHistoryRepository. It
 * then switches to provider.main to set either its own LiveData or the shared errorLiveData, which
 * carries the result's message. Two methods read the same history call: one keeps the grouped form
 * and the other flattens every group's plans into one list.
 */
package com.cynelin.cosmetology.model

import androidx.lifecycle.MutableLiveData
import com.cynelin.cosmetology.bean.base.ErrorUiModel
import com.cynelin.cosmetology.bean.plan.PlanHistoryBaseBean
import com.cynelin.cosmetology.bean.plan.PlanHistoryBean
import com.cynelin.cosmetology.repository.PlanHistoryRepository
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class PlanHistoryViewModel : BaseViewModel() {

    //历史方案数据

    private val planHistoryRepository = PlanHistoryRepository()

    /**
     * Grouped history exactly as the repository returns it; it is updated only when the request
     * succeeds.
     */
    val planHistoryLiveData: MutableLiveData<ArrayList<PlanHistoryBaseBean>> by lazy {
        MutableLiveData<ArrayList<PlanHistoryBaseBean>>()
    }

    /**
     * Plans from all history groups combined into one list; getPlanHistoryForSummary fills it.
     */
    val planHistoryForSummary: MutableLiveData<ArrayList<PlanHistoryBean>> by lazy {
        MutableLiveData<ArrayList<PlanHistoryBean>>()
    }

    val productBean: MutableLiveData<ArrayList<ProductBean>> by lazy {
        MutableLiveData<ArrayList<ProductBean>>()
    }

    //请求方案历史数据
    fun getPlanHistory() {
        mainScope.launch {
            val planHistoryResult = planHistoryRepository.getPlanHistory()
            // LiveData.value may only be set on the main thread, hence the switch before either
            // branch.
            withContext(provider.main) {
                if (planHistoryResult.success) {
                    planHistoryLiveData.value = planHistoryResult.data
                } else {
                    errorLiveData.value = ErrorUiModel(planHistoryResult.message)
                }
            }
        }
    }

    fun getPlanHistoryForSummary() {
        mainScope.launch {
            val planHistoryBeans = planHistoryRepository.getPlanHistory()

            if (planHistoryBeans.success) {
                val data: ArrayList<PlanHistoryBaseBean> = ArrayList<PlanHistoryBaseBean>()
                val list: ArrayList<PlanHistoryBean> = ArrayList<PlanHistoryBean>()
                data.addAll(planHistoryBeans.data!!)
                // Flatten the plans of every history group into one list
                for (datum in data) {
                    // Group order and in-group order are kept: groups [A1, A2] and [B1] yield [A1,
                    // A2, B1].
                    for (bean in datum.userPlanDTOList) {
                        list.add(bean)
                    }
                }

                withContext(provider.main) {
                    // With no groups, an empty list is still posted.
                    planHistoryForSummary.value = list
                }
            } else {
                withContext(provider.main) {
                    errorLiveData.value = ErrorUiModel(planHistoryBeans.message)
                }
            }
        }
    }

    //请求方案商品数据
    fun getProductListByIds(supportingCommodities: List<String>) {
        mainScope.launch {
            // The ids are passed to the repository unchanged; the products come back as an
            // ArrayList.
            val productListResult = planHistoryRepository.getProductListByIds(supportingCommodities)
            withContext(provider.main) {
                if (productListResult.success) {
                    productBean.value = productListResult.data
                } else {
                    errorLiveData.value = ErrorUiModel(productListResult.message)
                }
            }
        }
    }
}
