/*
 * Requests deletion of the cart entries named by ids, then runs DeleteOneShoppingCartResultHandler
 * on the model's dispatcher, because that handler sets LiveData values.
 */
package com.cynelin.cosmetology.modular_mall.model

import kotlinx.coroutines.withContext

internal class DeleteOneShoppingCartCoroutine(
    private val model: ShoppingCartModel,
    private val ids: String
) {
    suspend fun run() {
        val result = model.repository.deleteShoppingCart(ids)
        withContext(model.dispatchers.dispatcher) {
            DeleteOneShoppingCartResultHandler(model, result).handle()
        }
    }
}
