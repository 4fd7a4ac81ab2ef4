/*
 * Requests one page of goods using the shared page and pageSize, then on dispatchers.main
 * publishes the list, advances page and updates hasMore, or posts errorUi on failure.
 */
package com.cynelin.cosmetology.model

import com.cynelin.cosmetology.bean.base.ErrorUiModel
import kotlinx.coroutines.withContext

/**
 * Description 加载商品列表
 *
 */
internal suspend fun ShopViewModel.loadShopList(content: String?) {
    val response = repository.getShopList(content!!, page, pageSize, 1)
    withContext(dispatchers.main) {
        if (response.success) {
            response.data?.list?.run {
                shopList.value = this
                page++
            }
            // The check uses page after the increment: page 2 becoming 3 with pages 3 sets hasMore
            // to false.
            if (response.data?.pages == page) hasMore.value = false
            else if (response.data?.pages == 0) hasMore.value = false
        } else {
            errorUi.value = ErrorUiModel("")
        }
    }
}
