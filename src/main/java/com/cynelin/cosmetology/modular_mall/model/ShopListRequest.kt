/*
 * Fetches a shop page from the repository, then applies it through ShopListPost on the main
 * dispatcher.
 */
package com.cynelin.cosmetology.modular_mall.model

import kotlinx.coroutines.withContext

class ShopListRequest(val model: ShopViewModel, val content: String?, val couponUserId: Int?, val ifReferral: Int?) {
    suspend fun execute() =
        model.shopRepository.getShopList(content!!, model.page, model.pageSize,1,couponUserId, ifReferral).let {
            withContext(model.dispatchers.main) {
                ShopListPost(this@ShopListRequest,it).execute()
            }
        }
}
