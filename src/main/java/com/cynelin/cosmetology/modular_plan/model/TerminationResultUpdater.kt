/*
 * Copies the success flag of a termination response into the view model's terminationSuccess
 * value.
 */
package com.cynelin.cosmetology.modular_plan.model

import com.cynelin.cosmetology.modular_base.bean.BaseResponse

class TerminationResultUpdater(private val viewModel: PlanHistoryViewModel,
                               private val result: BaseResponse<*>) {
    fun update() {
        viewModel.terminationSuccess.value = result.success
    }
}
