/*
 * Deletes the given ids through the model's repository, then sets the model's delete state or
 * error LiveData from the result.
 */
package com.cynelin.cosmetology.modular_mall.model

import com.cynelin.cosmetology.modular_base.bean.ErrorUiModel
import kotlinx.coroutines.withContext

class DeleteShoppingCartCoroutine(private val model: ShoppingCartModel, private val ids: String) {

    suspend fun invoke() {
        val result = model.cartRepository.deleteShoppingCart(ids)
        // LiveData values are set here because setting them directly must happen on the main
        // thread.
        withContext(model.dispatchers.main) {
            if (result.success) {
                model.deleteState.value = result.state
            } else {
                model.errorLiveData.value = ErrorUiModel(result.message)
            }
        }
    }


}
