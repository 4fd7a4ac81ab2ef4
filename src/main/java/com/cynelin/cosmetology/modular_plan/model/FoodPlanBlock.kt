package com.cynelin.cosmetology.modular_plan.model

import kotlinx.coroutines.withContext

/**
 * Feature: PlanHistoryViewModel 的饮食方案逻辑块
 */
class FoodPlanBlock(
    private val viewModel: PlanHistoryViewModel,
    private val programId: Int
) {
    /**
     * Loads the food plan for programId, then passes the response to FoodPlanResultBlock on
     * dispatchers.main.
     */
    suspend operator fun invoke() {
        val res = viewModel.repository.getFoodPlan(programId)
        withContext(viewModel.dispatchers.main) {
            FoodPlanResultBlock(viewModel, res).invoke()
        }
    }
}
