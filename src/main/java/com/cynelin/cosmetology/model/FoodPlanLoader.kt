package com.cynelin.cosmetology.model

import kotlinx.coroutines.withContext

// Loads the food plan of a program and publishes it on the provider's dispatcher.
internal suspend fun loadFoodPlan(model: PlanHistoryViewModel, programId: Int) {
    val response = model.planHistoryRepository.getFoodPlan(programId)
    withContext(model.provider.dispatcher) {
        // A failed response is dropped with no error set, so the previous food plan stays.
        if (response.success) {
            model.foodPlanLiveData.value = response.data
        }
    }
}
