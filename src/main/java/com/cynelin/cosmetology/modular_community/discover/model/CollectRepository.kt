/*
 * Posts collection queries and deletions as JSON to community endpoints and turns each reply into
 * a typed BaseResponse. Each method sends its bean through the inherited postJson, builds the Gson
 * Type of the expected payload, then passes both to parseResponse. Both detail methods call the
 * same endpoint and differ only in the item type the reply is parsed into.
 */
package com.cynelin.cosmetology.modular_community.discover.model

import com.google.gson.reflect.TypeToken
import com.cynelin.cosmetology.modular_base.bean.BaseResponse
import com.cynelin.cosmetology.modular_base.bean.RefreshBaseBean
import com.cynelin.cosmetology.modular_community.bean.CollectRequestBean
import com.cynelin.cosmetology.modular_community.bean.CollectShopBean
import com.cynelin.cosmetology.modular_community.bean.DeleteRequestBean
import com.cynelin.cosmetology.modular_community.bean.DiscoverChildWrapperBean

class CollectRepository : DiscoverCommonRepository() {

    suspend fun getCollectionDetailForArticle(collectRequestBean: CollectRequestBean): BaseResponse<RefreshBaseBean<DiscoverChildWrapperBean>> {
        val response = postJson("app/community/getCollectionByParams",collectRequestBean)
        // An anonymous TypeToken subclass keeps the generic RefreshBaseBean argument that erasure
        // would drop.
        val type = object : TypeToken<RefreshBaseBean<DiscoverChildWrapperBean>>(){}.type
        return parseResponse(response,type)
    }

    suspend fun getCollectionDetailForGood(collectRequestBean: CollectRequestBean): BaseResponse<RefreshBaseBean<CollectShopBean>> {
        val response = postJson("app/community/getCollectionByParams",collectRequestBean)
        val type = object : TypeToken<RefreshBaseBean<CollectShopBean>>(){}.type
        return parseResponse(response,type)
    }

    suspend fun deleteCollection(collectRequestBean: DeleteRequestBean): BaseResponse<String> {
        val response = postJson("app/community/deleteCollection",collectRequestBean)
        val type = object : TypeToken<String>(){}.type
        return parseResponse(response,type)
    }
}
