/*
 * Loads a plan's notes from PlanTrendRepository and publishes the result on the main dispatcher. A
 * success fills trendData, and a failure posts its message to errorLiveData.
 */
package com.cynelin.cosmetology.modular_plan.model

import androidx.lifecycle.MutableLiveData
import com.cynelin.cosmetology.modular_base.base.BaseViewModel
import com.cynelin.cosmetology.modular_base.bean.ErrorUiModel
import com.cynelin.cosmetology.modular_base.ktx.CoroutinesDispatcherProvider
import com.cynelin.cosmetology.modular_plan.bean.PlanNoteBean
import kotlinx.coroutines.withContext

/**
 * The notes of a plan in date order, for the trend charts.
 */
class PlanTrendViewModel(
    private val planTrendRepository: PlanTrendRepository,
    private val provider: CoroutinesDispatcherProvider
) : BaseViewModel() {

    /**
     * Observers get an empty list, never null, when a success carries no data.
     */
    val trendData = MutableLiveData<List<PlanNoteBean>>()

    fun loadTrend(planId: Int) = launch {
        val result = planTrendRepository.getTrendList(planId)
        // The LiveData writes are moved to the main dispatcher because setValue may only run on
        // the main thread.
        withContext(provider.main) {
            if (result.success) {
                trendData.value = result.data ?: emptyList()
            } else {
                errorLiveData.value = ErrorUiModel(result.message)
            }
        }
    }
}
