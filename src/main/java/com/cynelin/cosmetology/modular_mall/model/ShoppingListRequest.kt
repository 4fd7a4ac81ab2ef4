/*
 * Loads the shopping cart from the repository and applies the result through ShoppingListPost
 * after switching to the main dispatcher.
 */
package com.cynelin.cosmetology.modular_mall.model

import kotlinx.coroutines.withContext

class ShoppingListRequest(val model: ShopViewModel) {
    suspend fun execute() =
        model.shopRepository.shoppingCartList().let {
            withContext(model.dispatchers.main) {
                ShoppingListPost(this@ShoppingListRequest,it).execute()
            }
        }
}
