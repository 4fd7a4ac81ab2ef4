/*
 * Stores a successful food-plan response in the view model's foodPlan; FoodPlanBlock runs it on
 * dispatchers.main.
 */
package com.cynelin.cosmetology.modular_plan.model

import com.cynelin.cosmetology.modular_base.bean.BaseResponse

/**
 * Feature: 处理饮食方案结果回写
 */
class FoodPlanResultBlock(
    private val viewModel: PlanHistoryViewModel,
    private val result: BaseResponse<FoodPlanDetailEntity>
) {
    operator fun invoke() {
        // On failure foodPlan keeps its previous value.
        if (result.success) {
            viewModel.foodPlan.value = result.data
        }
    }
}
