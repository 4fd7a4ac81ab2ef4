package com.cynelin.cosmetology.modular_mall.model

import kotlinx.coroutines.withContext

class GoodDetailByIdRequest(val model: ShopViewModel, val id:Int) {

    /**
     * The fetch runs on the caller's context; only the result handling moves to the main
     * dispatcher.
     */
    suspend fun execute() =
        model.shopRepository.getGoodsDetailById(id).let {
            withContext(model.dispatchers.main) {
                GoodDetailByIdPost(this@GoodDetailByIdRequest,it).execute()
            }
        }
}
