package com.cynelin.cosmetology.modular_plan.model

import androidx.lifecycle.MutableLiveData
import com.cynelin.cosmetology.modular_base.base.BaseViewModel
import com.cynelin.cosmetology.modular_base.bean.ErrorUiModel
import com.cynelin.cosmetology.modular_base.bean.RefreshBaseBean2
import com.cynelin.cosmetology.modular_base.ktx.CoroutinesDispatcherProvider
import com.cynelin.cosmetology.modular_plan.bean.FoodPlanBean
import com.cynelin.cosmetology.modular_plan.bean.PlanHistoryBean
import com.cynelin.cosmetology.modular_plan.bean.PlanProductBean
import com.cynelin.cosmetology.modular_plan.bean.PlanSummaryBean
import kotlinx.coroutines.withContext

/**
 * The user's plans: the ongoing one, the history (paged), summaries, the food plan of a programme,
 * the products of a programme, and making or ending a plan. Results are published on the main
 * dispatcher by the loader and block classes of this package.
 */
class PlanHistoryViewModel(
    val repository: PlanHistoryRepository,
    val dispatchers: CoroutinesDispatcherProvider
) : BaseViewModel() {

    /** The ongoing plan, null when there is none. */
    val currentPlanData = MutableLiveData<PlanHistoryBean>()
    val currentPlan get() = currentPlanData

    /** The summary of the last ended plan. */
    val planSummaryData = MutableLiveData<PlanSummaryBean>()
    val lastSummaryPlan get() = planSummaryData

    /** The summary of one plan. */
    val summaryLiveData = MutableLiveData<PlanSummaryBean>()
    val summaryPlan get() = summaryLiveData

    /** A page of the history list. */
    val historyLiveData = MutableLiveData<RefreshBaseBean2<PlanHistoryBean>>()

    /** Posted after plans were deleted, so the list reloads. */
    val refreshLiveData = MutableLiveData<Boolean>()

    /** The page [page] of plans, for the summary pager. */
    val planHistoryData = MutableLiveData<RefreshBaseBean2<PlanHistoryBean>>()
    val planHistory get() = planHistoryData

    val foodPlanData = MutableLiveData<FoodPlanBean>()
    val foodPlan get() = foodPlanData

    val planCreated = MutableLiveData<Boolean>()
    val productList = MutableLiveData<List<PlanProductBean>>()
    val terminationSuccess = MutableLiveData<Boolean>()

    /** The page of plans last asked for by [loadPlanHistory] (1-based once loaded). */
    var page: Int = 0

    /** The page of the history list. */
    private var historyPage: Int = 1

    fun loadCurrentPlan() = launch { CurrentPlanBlock(this@PlanHistoryViewModel)() }

    fun loadPlanSummary() = launch { LastSummaryPlanLoader(this@PlanHistoryViewModel).load() }

    fun loadPlanSummary(planId: Int) = launch { SummaryPlanLoader(this@PlanHistoryViewModel, planId).load() }

    fun loadHistory() {
        historyPage = 1
        loadHistoryPage()
    }

    fun loadMoreHistory() {
        historyPage++
        loadHistoryPage()
    }

    private fun loadHistoryPage() = launch {
        val result = repository.getPlanHistory(historyPage)
        withContext(dispatchers.main) {
            if (result.success && result.data != null) {
                historyLiveData.value = result.data
            } else {
                if (historyPage > 1) historyPage--
                errorLiveData.value = ErrorUiModel(result.message)
            }
        }
    }

    fun deleteHistory(ids: MutableList<Int>) = launch {
        val result = repository.deletePlanSummary(ids)
        withContext(dispatchers.main) {
            if (result.success) {
                refreshLiveData.value = true
            } else {
                errorLiveData.value = ErrorUiModel(result.message)
            }
        }
    }

    /** Loads the page after [page]. */
    fun loadPlanHistory() {
        page++
        launch { PlanHistoryLoader(this@PlanHistoryViewModel).load() }
    }

    /** Loads the first page. */
    fun loadDefaultPlanHistory() {
        page = 0
        loadPlanHistory()
    }

    fun deletePlan(id: Int) = launch {
        val result = repository.deletePlanSummary(listOf(id))
        if (!result.success) {
            withContext(dispatchers.main) { errorLiveData.value = ErrorUiModel(result.message) }
        }
    }

    fun loadFoodPlan(programId: Int) = launch { FoodPlanBlock(this@PlanHistoryViewModel, programId)() }

    fun generatePlan(programId: Int, questionnaireId: Int) =
        launch { GeneratePlanBlock(this@PlanHistoryViewModel, programId, questionnaireId)() }

    fun loadProductsByIds(ids: List<String>) = launch { ProductListByIdsLoader(this@PlanHistoryViewModel, ids).load() }

    fun terminatePlan(planId: Int?) = launch { TerminationPlanLoader(this@PlanHistoryViewModel, planId).load() }
}
