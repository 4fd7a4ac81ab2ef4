/*
 * Builds the parameter maps for interaction-message, comment, article, fan/follow and
 * circle-membership requests, and turns each reply into a typed BaseResponse. Every method makes
 * one of the fetch, get or submit calls it inherits from DiscoverCommonRepository. It then hands
 * the raw response to parseResponse along with the type of a Gson TypeToken subclass. The token
 * keeps generic arguments such as RefreshBaseBean2<DiscoverChildBean>, which erasure would
 * otherwise drop. The class keeps no state of its own, so the calls have no required order. Every
 * method is a suspend function and must run in a coroutine.
 */
package com.cynelin.cosmetology.modular_community.remind.model

import com.cynelin.cosmetology.modular_base.bean.BaseResponse
import com.cynelin.cosmetology.modular_base.bean.RefreshBaseBean
import com.cynelin.cosmetology.modular_base.bean.RefreshBaseBean2
import com.cynelin.cosmetology.modular_community.bean.ArticleCommentBean
import com.cynelin.cosmetology.modular_community.bean.ArticleDetailsBean
import com.cynelin.cosmetology.modular_community.bean.DiscoverChildBean
import com.cynelin.cosmetology.modular_community.bean.JoinNewsBean
import com.cynelin.cosmetology.modular_community.bean.ReceiveBeanBase
import com.cynelin.cosmetology.modular_community.bean.ReceiveMessageBean
import com.cynelin.cosmetology.modular_community.discover.model.DiscoverCommonRepository

class InteractRepository : DiscoverCommonRepository() {

    /**
     * 获取互动消息列表
     */
    public suspend fun getInteractRemindList(type: Int, isViewMore: Int, currPage: Int, pageSize: Int): BaseResponse<ReceiveBeanBase> {
        // The map keys are the parameter names the request carries. The values go in unchecked, so
        // currPage and pageSize arrive exactly as the caller passed them.
        val map = hashMapOf<String, Any?>().apply {
            this["type"] = type
            this["isViewMore"] = isViewMore
            this["currPage"] = currPage
            this["pageSize"] = pageSize
        }
        val response = fetch("app/interactionMessage/getReceiveMessage", map)
        // The token's type must describe ReceiveBeanBase to match the declared
        // BaseResponse<ReceiveBeanBase> result.
        return parseResponse(response, ReceiveBeanBaseType().type)
    }

    /**
     * 根据文章Id获取文章详情
     */
    public suspend fun communityArticleDetailByArticleId(articleId: Int): BaseResponse<ArticleDetailsBean> {
        val map = hashMapOf<String, Any?>().apply {
            this["articleId"] = articleId
        }
        val response = get("app/community/getCommunityArticleDetailByArticleId", map)
        return parseResponse(response, ArticleDetailsType().type)
    }

    /**
     * 删除消息
     */
    public suspend fun deleteMessage(id: Int): BaseResponse<Any> {
        val map = hashMapOf<String, Any?>().apply {
            // The id argument is sent under the key messageId, not id.
            this["messageId"] = id
        }
        val response = get("app/interactionMessage/deleteMessage", map)
        return parseResponse(response, DeleteMessageType().type)
    }

    /**
     * 获取评论详情
     */
    public suspend fun getCommentDetails(id: Int): BaseResponse<ArticleCommentBean> {
        val map = hashMapOf<String, Any?>().apply {
            this["id"] = id
        }
        // Unlike the article lookup above, this request uses fetch, not get.
        val response = fetch("app/pub/comment/getDetails", map)
        return parseResponse(response, ArticleCommentType().type)
    }

    /**
     * 修改消息状态
     */
    public suspend fun updateStatus(type: Int): BaseResponse<Any> {
        val map = hashMapOf<String, Any?>().apply {
            this["type"] = type
        }
        // Like deleteMessage, the reply is parsed as Any because its body has no fixed class.
        val response = submit("app/interactionMessage/updateStatus", map)
        return parseResponse(response, UpdateStatusType().type)
    }

    /**
     * 获取用户粉丝列表
     */
    public suspend fun getUserFansList(currentPage: Int, userId: Int): BaseResponse<RefreshBaseBean2<DiscoverChildBean>> {
        val map = hashMapOf<String, Any?>().apply {
            this["currPage"] = currentPage
            // The page size is fixed at 10 here, while getInteractRemindList lets the caller
            // choose it.
            this["pageSize"] = 10
            this["userId"] = userId
        }
        val response = submit("app/userCenter/getUserFansList", map)
        // UserFansType and UserFollowType describe the same type, so either one would parse this
        // reply.
        return parseResponse(response, UserFansType().type)
    }

    /**
     * 获取用户关注列表
     */
    public suspend fun getUserFollowList(currentPage: Int, userId: Int): BaseResponse<RefreshBaseBean2<DiscoverChildBean>> {
        val map = hashMapOf<String, Any?>().apply {
            this["currPage"] = currentPage
            this["pageSize"] = 10
            this["userId"] = userId
        }
        val response = submit("app/userCenter/getUserFollowList", map)
        return parseResponse(response, UserFollowType().type)
    }

    /**
     * 获取收到的消息数量
     */
    public suspend fun getReceiveMessageCount(): BaseResponse<List<ReceiveMessageBean>> {
        // This request sends no parameter map, only the path.
        val response = fetch("app/interactionMessage/getReceiveMessageCount")
        return parseResponse(response, ReceiveMessageListType().type)
    }

    /**
     * 获取加入圈子消息
     */
    public suspend fun getJoinCircleNews(
        sort: Int,
        memberStatus: Int,
        circleId: Int?,
        currPage: Int,
        pageSize: Int
    ): BaseResponse<RefreshBaseBean<JoinNewsBean>> {
        val map = hashMapOf<String, Any?>().apply {
            this["sort"] = sort
            // circleId is nullable and is put in the map even when null.
            this["circleId"] = circleId
            this["currPage"] = currPage
            this["pageSize"] = pageSize
            this["memberStatus"] = memberStatus
        }
        val response = submit("app/circleApp/getVerifyCircleMembers", map)
        return parseResponse(response, JoinNewsType().type)
    }

    /**
     * 审核加入圈子
     */
    public suspend fun reviewCircleMember(ids: Array<Int?>?, id: Int?, memberStatus: Int): BaseResponse<Int> {
        val map = hashMapOf<String, Any?>().apply {
            // Both id and ids are stored even when null, and elements of ids may themselves be
            // null.
            this["id"] = id
            this["ids"] = ids
            this["memberStatus"] = memberStatus
        }
        val response = submit("app/circleApp/verifyCircleMember", map)
        return parseResponse(response, IntegerType().type)
    }
}
