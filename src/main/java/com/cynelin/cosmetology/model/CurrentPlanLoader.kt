package com.cynelin.cosmetology.model

import kotlinx.coroutines.withContext

// Loads the ongoing plan, then hands the response over on the provider's dispatcher.
internal suspend fun loadCurrentPlan(model: PlanHistoryViewModel) {
    val response = model.planHistoryRepository.getUserOngoingPlan()
    // The fetch stays in the caller's context; only the update switches dispatchers.
    withContext(model.provider.dispatcher) {
        updateCurrentPlan(model, response)
    }
}
