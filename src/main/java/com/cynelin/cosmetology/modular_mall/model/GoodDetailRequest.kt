package com.cynelin.cosmetology.modular_mall.model

import kotlinx.coroutines.withContext

class GoodDetailRequest(val model: ShopViewModel, val id:String) {
    /**
     * The repository call finishes before the switch to the io dispatcher; only the handler is
     * built inside it.
     */
    suspend fun execute() =
        model.shopRepository.getGoodsDetail(id).let {
            withContext(model.dispatchers.io) {
                GetGoodDetailResultHandler(this@GoodDetailRequest,it)
            }
        }
}
