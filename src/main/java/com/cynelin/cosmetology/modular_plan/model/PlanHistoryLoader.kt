/*
 * Fetches the history page chosen by model.page, then, on the view model's dispatcher, stores the
 * data in planHistory only when the response succeeds; a failure leaves it unchanged.
 */
package com.cynelin.cosmetology.modular_plan.model

import kotlinx.coroutines.withContext

internal class PlanHistoryLoader(private val model: PlanHistoryViewModel) {
    suspend fun load() {
        val result = model.repository.getPlanHistory(model.page)
        // Publish the data on the view model's dispatcher
        withContext(model.dispatchers.dispatcher) {
            if (result.success) {
                model.planHistory.value = result.data
            }
        }
    }
}
