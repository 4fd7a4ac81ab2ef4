/*
 * Calls repository.addCollectionMore with the ids, then switches to the model's dispatcher so
 * AddCollectionMoreResultHandler can write the response into the model's LiveData.
 */
package com.cynelin.cosmetology.modular_mall.model

import kotlinx.coroutines.withContext

internal class AddCollectionMoreCoroutine(
    private val model: ShoppingCartModel,
    private val ids: String
) {
    suspend fun run() {
        val result = model.repository.addCollectionMore(ids)
        withContext(model.dispatchers.dispatcher) {
            AddCollectionMoreResultHandler(model, result).handle()
        }
    }
}
