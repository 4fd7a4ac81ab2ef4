/*
 * Wraps community endpoints as suspend calls, each built from the same two steps inherited from
 * DiscoverCommonRepository. A method sends its path, plus any parameters, through postJson or
 * request. It then passes the result to parseResponse together with the Type from a TypeToken
 * subclass, so the BaseResponse payload matches the declared return type. The class keeps no
 * fields, so its methods share no state and need no call order.
 */
package com.cynelin.cosmetology.modular_community.discover.model

import com.cynelin.cosmetology.bean.request.CommunityRequest
import com.cynelin.cosmetology.modular_base.bean.BaseResponse
import com.cynelin.cosmetology.modular_base.bean.RefreshBaseBean
import com.cynelin.cosmetology.modular_community.bean.ArticleRequest
import com.cynelin.cosmetology.modular_community.bean.DiscoverChildBean
import com.cynelin.cosmetology.modular_community.bean.HotTopicBean
import com.cynelin.cosmetology.modular_community.bean.ReceiveMessageBean
import com.cynelin.cosmetology.modular_community.bean.SearchUserBeanBase
import com.cynelin.cosmetology.modular_community.bean.TopicBean

class DiscoverChildRepository : DiscoverCommonRepository(){

    suspend fun getCommunityArticleList(
        param: ArticleRequest
    ): BaseResponse<RefreshBaseBean<DiscoverChildBean>>{
        // The param object is posted directly as the body, and the reply is read through
        // DiscoverChildRefreshType.
        return parseResponse((this.postJson("app/community/getCommunityArticleListByType",
            param
        )),DiscoverChildRefreshType().type)
    }

    //搜索视频或者话题用户--------------传分类参数--------------------
    suspend fun getSearchTopicData(
        type: Int,
        keyWord: String,
        currPage: Int
    ): BaseResponse<RefreshBaseBean<DiscoverChildBean>> {
        // currPage and keyWord go with a fixed 10 and a null, and the category Int is sent as a
        // decimal string, so type 3 becomes "3".
        var request = CommunityRequest(currPage,keyWord, 10, null, type.toString())
        return parseResponse((this.postJson("app/community/search",request)),SearchTopicRefreshType().type)
    }
    //接收到的消息
    suspend fun getReceiveMessageCount(): BaseResponse<List<ReceiveMessageBean>> {
        return parseResponse((this.request("app/interactionMessage/getReceiveMessageCount")),ReceiveMessageListType().type)
    }

    //搜索下面的全部模块---------------传个分类参数-------------------
    suspend fun getSearchAllData(
        type: Int,
        keyWord: String,
        currPage: Int
    ): BaseResponse<SearchUserBeanBase> {
        var request = CommunityRequest(currPage,keyWord, 10, null, type.toString())
        // This uses the same request shape and search path as getSearchTopicData, but the reply is
        // parsed as one SearchUserBeanBase rather than a RefreshBaseBean.
        return parseResponse((this.postJson("app/community/search",request)),SearchUserType().type)
    }

    //推荐
    suspend fun referralArticle(
        isTopShow: Int
    ): BaseResponse<RefreshBaseBean<DiscoverChildBean>>{
        // Only isTopShow is sent, under that key, for example {isTopShow=1}.
        val params: HashMap<String, Any?> = hashMapOf("isTopShow" to isTopShow)
        return parseResponse((this.request("app/record/referralArticle",
            params
        )),ReferralArticleRefreshType().type)
    }

    suspend fun getAppActivityList(): BaseResponse<List<HotTopicBean>> {
        var map = HashMap<String, Any>()
        // position is always 2 here, and callers cannot change it.
        map.put("position", 2)
        return parseResponse((this.request("app/community/getCommunityHeadBanner",map)),HotTopicListType().type)
    }

    //热门话题
    suspend fun getAppList(): BaseResponse<List<TopicBean>> {
        return parseResponse((this.request("app/pub/hotTopic/getAppList")),TopicListType().type)
    }

}
