package com.cynelin.cosmetology.modular_plan.model

import kotlinx.coroutines.withContext

/**
 * Feature: PlanHistoryViewModel 的生成方案逻辑块
 */
class GeneratePlanBlock(
    private val viewModel: PlanHistoryViewModel,
    private val programId: Int,
    private val questionnaireId: Int
) {
    /**
     * The repository call stays on the caller's context; only the result hand-off switches to
     * dispatchers.main.
     */
    suspend operator fun invoke() {
        val res = viewModel.repository.generatePlan(programId, questionnaireId)
        withContext(viewModel.dispatchers.main) {
            GeneratePlanResultBlock(viewModel, res).invoke()
        }
    }
}
