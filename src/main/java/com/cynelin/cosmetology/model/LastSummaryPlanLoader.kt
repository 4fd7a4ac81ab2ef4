package com.cynelin.cosmetology.model

import kotlinx.coroutines.withContext

// Loads the last plan summary and publishes it on the provider's dispatcher.
internal suspend fun loadLastSummaryPlan(model: PlanHistoryViewModel) {
    val response = model.planHistoryRepository.getLastSummaryPlan()
    withContext(model.provider.dispatcher) {
        // Failure publishes nothing here, unlike the history handler, which sets an error.
        if (response.success) {
            model.lastPlanSummaryBean.value = response.data
        }
    }
}
