package com.cynelin.cosmetology.modular_mall.model

import kotlinx.coroutines.withContext

class GoodDetailRequest(val model: ShopViewModel, val id:String) {
    /**
     * The repository call finishes before the switch to the main dispatcher, where the handler
     * publishes the result.
     */
    suspend fun execute() =
        model.shopRepository.getGoodsDetail(id).let {
            withContext(model.dispatchers.main) {
                GetGoodDetailResultHandler(this@GoodDetailRequest,it).run()
            }
        }
}
