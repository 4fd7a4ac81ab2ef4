/*
 * Stores a successful program-summary response in the view model's lastSummaryPlan.
 */
package com.cynelin.cosmetology.modular_plan.model

import com.cynelin.cosmetology.modular_base.bean.BaseResponse

/**
 * Feature: 处理最近总结结果回写
 */
class LastSummaryPlanResultBlock(
    private val viewModel: PlanHistoryViewModel,
    private val result: BaseResponse<ProgramSummaryEntity>
) {
    operator fun invoke() {
        // A failure leaves the previous summary in place, unlike CurrentPlanResultBlock, which
        // clears its value.
        if (result.success) {
            viewModel.lastSummaryPlan.value = result.data
        }
    }
}
