/*
 * Writes an ongoing-plan response into the view model's currentPlan; CurrentPlanBlock runs it on
 * dispatchers.main.
 */
package com.cynelin.cosmetology.modular_plan.model

import com.cynelin.cosmetology.modular_base.bean.BaseResponse

/**
 * Feature: 处理当前计划结果回写
 */
class CurrentPlanResultBlock(
    private val viewModel: PlanHistoryViewModel,
    private val result: BaseResponse<GetCurrentPlanEntity>
) {
    operator fun invoke() {
        if (result.success) {
            viewModel.currentPlan.value = result.data
        } else {
            // A failed response clears any previously held plan.
            viewModel.currentPlan.value = null
        }
    }
}
