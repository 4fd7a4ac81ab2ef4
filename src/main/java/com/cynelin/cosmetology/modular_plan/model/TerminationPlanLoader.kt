/*
 * Asks the repository to terminate a plan, then applies the response through
 * TerminationResultUpdater on the view model's dispatcher.
 */
package com.cynelin.cosmetology.modular_plan.model

import kotlinx.coroutines.withContext

class TerminationPlanLoader(private val viewModel: PlanHistoryViewModel,
                            private val planId: Int?) {
    suspend fun load() {
        // A null planId is passed on to the repository unchecked.
        val result = viewModel.repository.terminationPlan(planId)
        withContext(viewModel.dispatchers.dispatcher) {
            TerminationResultUpdater(viewModel, result).update()
        }
    }
}
