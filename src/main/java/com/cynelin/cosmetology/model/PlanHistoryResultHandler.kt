package com.cynelin.cosmetology.model

import com.cynelin.cosmetology.bean.base.BaseResponse
import com.cynelin.cosmetology.bean.base.ErrorUiModel

// Publishes the history list on success, otherwise the response message as an error.
internal fun handlePlanHistoryResult(model: PlanHistoryViewModel, response: BaseResponse<List<PlanHistorey>>) {
    // Each response sets exactly one field, so a failure leaves the history list unchanged.
    if (response.success) {
        model.historyList.value = response.data
    } else {
        model.errorLiveData.value = ErrorUiModel(response.message)
    }
}
