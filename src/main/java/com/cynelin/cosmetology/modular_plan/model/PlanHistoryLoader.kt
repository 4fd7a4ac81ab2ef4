package com.cynelin.cosmetology.modular_plan.model

import kotlinx.coroutines.withContext

internal class PlanHistoryLoader(private val model: PlanHistoryViewModel) {
    suspend fun load() {
        val page = model.page
        val result = model.repository.getPlanHistory(page)
        // Publish the data on the view model's dispatcher
        withContext(model.dispatchers.dispatcher) {
            // On failure planHistory keeps its previous value and no error is published; the page
            // is stepped back, so the next load asks for it again.
            if (result.success) {
                model.planHistory.value = result.data
            } else if (model.page == page) {
                model.page--
            }
        }
    }
}
