/*
 * Deletes a collection by id through the repository, then moves to the main dispatcher to publish
 * the response data or an error.
 */
package com.cynelin.cosmetology.modular_mall.model

import com.cynelin.cosmetology.modular_base.bean.ErrorUiModel
import kotlinx.coroutines.withContext

class DeleteCollectionLaunch(
    private val model: ShopViewModel,
    private val id: Int
) {

    suspend fun run() {
        model.shopRepository
            .deleteCollection(id)
            .also { result ->
                withContext(model.dispatchers.main) {
                    if (result.success) {
                        model.collectionResult.value = result.data
                    } else {
                        // Failures surface through the shared errorLiveData, the same channel
                        // AddCartLaunch uses.
                        model.errorLiveData.value = ErrorUiModel(result.message)
                    }
                }
            }
    }
}
