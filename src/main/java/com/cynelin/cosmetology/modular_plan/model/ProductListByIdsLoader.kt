/*
 * Fetches products for a list of ids and, on the view model's dispatcher, publishes either the
 * product list or an error built from the response message.
 */
package com.cynelin.cosmetology.modular_plan.model

import com.cynelin.cosmetology.modular_base.bean.ErrorUiModel
import kotlinx.coroutines.withContext

internal class ProductListByIdsLoader(
    private val model: PlanHistoryViewModel,
    private val supportingCommodities: List<String>,
) {
    suspend fun load() {
        // This call runs in the caller's context; only the writes below move to the view model's
        // dispatcher.
        val result = model.repository.getProductListByIds(supportingCommodities)
        // Publish the data or the error on the view model's dispatcher
        withContext(model.dispatchers.dispatcher) {
            if (result.success) {
                model.productList.value = result.data
            } else {
                model.errorLiveData.value = ErrorUiModel(result.message)
            }
        }
    }
}
