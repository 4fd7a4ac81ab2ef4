/*
 * Loads hot-topic lists, single topic details and paged community search results through helpers
 * inherited from DiscoverCommonRepository. Each suspend method passes an endpoint path and
 * optional parameter map to getRequest or postRequest, then gives the returned body and a Gson
 * type to parseResponse.
 */
package com.cynelin.cosmetology.modular_community.editor.model

import com.google.gson.reflect.TypeToken
import com.cynelin.cosmetology.modular_base.bean.BaseResponse
import com.cynelin.cosmetology.modular_base.bean.RefreshBaseBean
import com.cynelin.cosmetology.modular_community.bean.DiscoverChildBean
import com.cynelin.cosmetology.modular_community.bean.TopicBean
import com.cynelin.cosmetology.modular_community.discover.model.DiscoverCommonRepository

class TopicRepository : DiscoverCommonRepository() {

    suspend fun getAppList(): BaseResponse<List<TopicBean>> {
        return parseResponse(
            body = getRequest("app/pub/hotTopic/getAppList"),
            type = object : TypeToken<List<TopicBean>>() {}.type
        )
    }

    suspend fun getDetails(id: Int): BaseResponse<TopicBean> {
        return parseResponse(
            body = getRequest(
                "app/pub/hotTopic/getDetails",
                params = hashMapOf(
                    "topicId" to id
                )
            ),
            type = object : TypeToken<TopicBean>() {}.type
        )
    }

    suspend fun getSearchTopicData(
        type: Int,
        keyWord: String,
        currPage: Int,
        PAGE_SIZE: Int
    ): BaseResponse<RefreshBaseBean<DiscoverChildBean>> {
        // Paging and filter values go together in one map, and search uses postRequest while both
        // topic lookups use getRequest.
        return parseResponse(
            body = postRequest(
                "app/community/search",
                params = hashMapOf(
                    "currPage" to currPage,
                    "keyWord" to keyWord,
                    "pageSize" to PAGE_SIZE,
                    "type" to type
                )
            ),
            type = object : TypeToken<RefreshBaseBean<DiscoverChildBean>>() {}.type
        )
    }
}
