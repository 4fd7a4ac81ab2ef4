package com.cynelin.cosmetology.modular_plan.model

import kotlinx.coroutines.withContext

internal class LastSummaryPlanLoader(private val model: PlanHistoryViewModel) {
    suspend fun load() {
        // Fetched before switching, so only the handoff below runs on the view model's dispatcher.
        val result = model.repository.getLastSummaryPlan()
        // Hand the response over on the view model's dispatcher
        withContext(model.dispatchers.dispatcher) {
            LastSummaryPlanResultBlock(viewModel = model, result = result)()
        }
    }
}
