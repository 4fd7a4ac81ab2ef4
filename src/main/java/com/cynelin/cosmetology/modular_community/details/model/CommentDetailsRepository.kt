/*
 * Wraps the comment endpoints: each suspend method packs its arguments into a fresh string-keyed
 * map, sends it with the inherited get for reads or postForm for writes, and passes the raw
 * response plus a Gson TypeToken type to handleResponse, which returns the typed BaseResponse. The
 * methods share no state, so they can be called in any order.
 */
package com.cynelin.cosmetology.modular_community.details.model

import com.cynelin.cosmetology.modular_base.bean.BaseResponse
import com.cynelin.cosmetology.modular_base.bean.RefreshBaseBean
import com.cynelin.cosmetology.modular_community.bean.ArticleCommentBean
import com.cynelin.cosmetology.modular_community.discover.model.DiscoverCommonRepository

class CommentDetailsRepository : DiscoverCommonRepository() {
    /**
     * Fetches one page of replies under a comment; every paging value, pageSize included, comes
     * from the caller and is sent unchanged.
     */
    suspend fun articleReplyDetais(
        articleId: Int,
        commentId: Int,
        pullType: Int,
        currPage: Int,
        pageSize: Int
    ): BaseResponse<RefreshBaseBean<ArticleCommentBean>> {
        val map = hashMapOf<String, Any>()
        map["articleId"] = articleId
        map["commentId"] = commentId
        map["pullType"] = pullType
        map["currPage"] = currPage
        map["pageSize"] = pageSize
        val response = get("app/pub/comment/articleReplyDetais", map)
        return handleResponse(
            response,
            ArticleReplyPageType().type
        )
    }

    suspend fun articleReplySecondDetais(
        parentId: Int,
        currCommentId: Int,
        currPage: Int
    ): BaseResponse<RefreshBaseBean<ArticleCommentBean>> {
        val map = hashMapOf<String, Any>()
        map["parentId"] = parentId
        map["commentId"] = currCommentId
        map["currPage"] = currPage
        // Page size is fixed here, so each call asks for at most 10 second-level replies, and
        // currCommentId travels under the key commentId.
        map["pageSize"] = 10
        val response = get("app/pub/comment/articleReplySecondDetais", map)
        return handleResponse(
            response,
            ArticleReplySecondPageType().type
        )
    }

    /**
     * Loads a single comment by its id, sent under the key id rather than commentId.
     */
    suspend fun getCommentDetails(
        id: Int
    ): BaseResponse<ArticleCommentBean> {
        val map = hashMapOf<String, Any>()
        map["id"] = id
        val response = get("app/pub/comment/getDetails", map)
        return handleResponse(
            response,
            CommentDetailsType().type
        )
    }

    suspend fun deleteAppComment(
        id: Int
    ): BaseResponse<String> {
        val map = hashMapOf<String, Any>()
        // The delete endpoint takes the id under the key commentId, unlike getDetails.
        map["commentId"] = id
        val response = postForm("app/pub/comment/deleteAppComment", map)
        return handleResponse(
            response,
            DeleteCommentType().type
        )
    }

    suspend fun insertAppComment(
        type: Int,
        articleId: Int,
        content: String,
        parentId: Int,
        replyCommentId: Int
    ): BaseResponse<ArticleCommentBean> {
        val map = hashMapOf<String, Any>()
        map["type"] = type
        map["articleId"] = articleId
        map["content"] = content
        map["parentId"] = parentId
        map["replyCommentId"] = replyCommentId
        val response = postForm("app/pub/comment/insertAppComment", map)
        return handleResponse(
            response,
            InsertCommentType().type
        )
    }
}
