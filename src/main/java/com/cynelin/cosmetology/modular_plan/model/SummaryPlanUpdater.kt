/*
 * Applies an already fetched summary-plan response to the view model: success sets summaryPlan to
 * its data, and failure sets errorLiveData to an ErrorUiModel carrying the message.
 */
package com.cynelin.cosmetology.modular_plan.model

import com.cynelin.cosmetology.modular_base.bean.BaseResponse
import com.cynelin.cosmetology.modular_plan.bean.PlanSummaryBean
import com.cynelin.cosmetology.modular_base.bean.ErrorUiModel

internal class SummaryPlanUpdater(
    private val model: PlanHistoryViewModel,
    private val result: BaseResponse<PlanSummaryBean>,
) {
    /**
     * Unlike the loaders, this switches no dispatcher, so callers must already be where these
     * values may be set.
     */
    fun update() {
        if (result.success) {
            model.summaryPlan.value = result.data
        } else {
            model.errorLiveData.value = ErrorUiModel(result.message)
        }
    }
}
