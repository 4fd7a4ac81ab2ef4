/*
 * Fetches the summary plan for one plan id from the view model's repository, then applies the
 * response through SummaryPlanUpdater.
 */
package com.cynelin.cosmetology.modular_plan.model

import com.cynelin.cosmetology.modular_base.bean.BaseResponse
import kotlinx.coroutines.withContext

class SummaryPlanLoader(
    private val viewModel: PlanHistoryViewModel,
    private val planId: Int
) {
    suspend fun load() {
        val result =
            viewModel.repository.getSummaryPlanByPlanId(planId)
        // The fetch runs in the caller's context; only the update switches to the view model's
        // dispatcher.
        withContext(viewModel.dispatchers.dispatcher) {
            SummaryPlanUpdater(viewModel, result).update()
        }
    }
}
