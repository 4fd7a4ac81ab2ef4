/*
 * Requests the goods detail for id from repository, then on dispatchers.main stores the data in
 * goodDetail or logs the response message on failure.
 */
package com.cynelin.cosmetology.model

import com.cynelin.cosmetology.util.Logger
import kotlinx.coroutines.withContext

/**
 * Description 加载商品详情信息
 *
 */
internal suspend fun ShopViewModel.loadGoodDetail(id: Int) {
    val response = repository.getGoodsDetail(id)
    withContext(dispatchers.main) {
        if (response.success) {
            goodDetail.value = response.data
        } else {
            Logger.error("getGoodsDetail Error:" + response.message)
        }
    }

}
