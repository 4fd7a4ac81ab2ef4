/*
 * Sends one cart update to the model's repository, then, on the model's main dispatcher, sets the
 * returned data on the model's update LiveData.
 */
package com.cynelin.cosmetology.modular_mall.model

import androidx.lifecycle.MutableLiveData
import kotlinx.coroutines.withContext

class UpdateShoppingCartCoroutine(
    private val model: ShoppingCartModel,
    private val id: Int?,
    private val specId: Int?,
    private val quantity: Int?,
    private val type: Int?
) {

    suspend fun invoke() {
        val result = model.cartRepository.updateShoppingCart(
            id,
            specId,
            quantity,
            type
        )
        withContext(model.dispatchers.main) {
            // A failed result leaves the LiveData unchanged and posts no error.
            if (result.success) {
                (model.updateLiveData as MutableLiveData<Any?>).value = result.data
            }
        }
    }


}
