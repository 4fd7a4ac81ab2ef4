/*
 * Sends the delete-collection request for one id, then switches to the model's dispatcher, where
 * DeleteCollectionResultHandler writes the outcome into LiveData.
 */
package com.cynelin.cosmetology.modular_mall.model

import kotlinx.coroutines.withContext

internal class DeleteCollectionCoroutine(
    private val model: ShoppingCartModel,
    private val id: Int
) {
    suspend fun run() {
        val result = model.repository.deleteCollection(id)
        withContext(model.dispatchers.dispatcher) {
            DeleteCollectionResultHandler(model, result).handle()
        }
    }
}
