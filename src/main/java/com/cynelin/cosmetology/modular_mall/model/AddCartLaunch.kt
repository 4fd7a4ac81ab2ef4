/*
 * Calls the repository to add a spec to the cart, then moves to the main dispatcher so the view
 * model's LiveData is only set there.
 */
package com.cynelin.cosmetology.modular_mall.model

import com.cynelin.cosmetology.modular_base.bean.ErrorUiModel
import kotlinx.coroutines.withContext

class AddCartLaunch(
    private val model: ShopViewModel,
    private val specId: Int,
    private val quantity: Int
) {

    suspend fun run() {
        model.shopRepository
            .addUserShoppingCart(specId, quantity)
            .also { result ->
                withContext(model.dispatchers.main) {
                    if (result.success) {
                        // Publishes the requested quantity rather than any value from the
                        // response.
                        model.cartQuantity.value = quantity
                    } else {
                        model.errorLiveData.value = ErrorUiModel(result.message)
                    }
                }
            }
    }
}
