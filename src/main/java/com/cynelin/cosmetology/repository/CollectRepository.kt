/*
 * Fetches collected articles and collected goods, and deletes collections, through the second
 * Retrofit service. Each method sends its request bean, passes the reply to executeResponse inside
 * a safeApiCall block, and returns that call's nullable result. The methods share no state and
 * need no call order.
 */
package com.cynelin.cosmetology.repository

import com.cynelin.cosmetology.bean.RefreshBaseBean
import com.cynelin.cosmetology.bean.base.BaseResponse
import com.cynelin.cosmetology.bean.mine.CollectArticleBean
import com.cynelin.cosmetology.bean.request.CollectRequestBean
import com.cynelin.cosmetology.bean.request.DeleteRequestBean
import com.cynelin.cosmetology.bean.shop.CollectShopBean
import com.cynelin.cosmetology.net.BaseRepository
import com.cynelin.cosmetology.net.JbsRetrofitClient

class CollectRepository : BaseRepository() {
    suspend fun getCollectionDetailForArticle(
        collectRequestBean: CollectRequestBean,
    ): BaseResponse<RefreshBaseBean<CollectArticleBean>>? {
        return safeApiCall {
            val response =
                JbsRetrofitClient.getService2().getCollectionDetailForArticle(collectRequestBean)
            // As the last expression of the lambda, executeResponse's value is what the block
            // hands back to safeApiCall.
            executeResponse(response)

        }
    }

    /**
     * Same request bean as the article query, but the result is typed as a paged list of
     * CollectShopBean.
     */
    suspend fun getCollectionDetailForGood(
        collectRequestBean: CollectRequestBean,
    ): BaseResponse<RefreshBaseBean<CollectShopBean>>? {
        return safeApiCall {
            val response =
                JbsRetrofitClient.getService2().getCollectionDetailForGood(collectRequestBean)
            executeResponse(response)

        }
    }

    /**
     * Returns BaseResponse<Any>, so callers get no typed payload.
     */
    suspend fun deleteCollection(collectRequestBean: DeleteRequestBean): BaseResponse<Any>? {
        return safeApiCall {
            val response =
                JbsRetrofitClient.getService2().deleteCollection(collectRequestBean)
            executeResponse(response)
        }
    }
}
