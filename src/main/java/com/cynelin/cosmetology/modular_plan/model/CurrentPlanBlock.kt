package com.cynelin.cosmetology.modular_plan.model

import kotlinx.coroutines.withContext

/**
 * Feature: PlanHistoryViewModel 的当前计划逻辑块
 */
class CurrentPlanBlock(
    private val viewModel: PlanHistoryViewModel
) {
    /**
     * The response is handed back on dispatchers.main whether the call succeeded or not.
     */
    suspend operator fun invoke() {
        val res = viewModel.repository.getUserOngoingPlan()
        withContext(viewModel.dispatchers.main) {
            CurrentPlanResultBlock(viewModel, res).invoke()
        }
    }
}
