package com.cynelin.cosmetology.modular_mall.model

import kotlinx.coroutines.withContext

class ShoppingListRequest(val model: ShopViewModel) {
    suspend fun execute() =
        model.shopRepository.getShoppingCartList().let {
            withContext(model.dispatchers.io) {
                ShoppingListPost(this@ShoppingListRequest,it).execute()
            }
        }
}
