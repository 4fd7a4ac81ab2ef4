/*
 * Applies a plan-creation response to PlanHistoryViewModel. Success sets planCreated to true, and
 * failure wraps the response message in an ErrorUiModel.
 */
package com.cynelin.cosmetology.modular_plan.model

import com.cynelin.cosmetology.modular_base.bean.BaseResponse
import com.cynelin.cosmetology.modular_base.bean.ErrorUiModel

/**
 * Feature: 处理生成方案结果回写
 */
class GeneratePlanResultBlock(
    private val viewModel: PlanHistoryViewModel,
    private val result: BaseResponse<Any>
) {
    /**
     * This writes LiveData values directly, so it must be invoked on the main thread.
     */
    operator fun invoke() {
        if (result.success) {
            viewModel.planCreated.value = true
        } else {
            viewModel.errorLiveData.value = ErrorUiModel(result.message)
        }
    }
}
