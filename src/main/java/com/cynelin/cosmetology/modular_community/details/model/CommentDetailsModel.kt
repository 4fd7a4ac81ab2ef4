/*
 * Holds the state for two lists: the comments of a details screen and the replies under one
 * comment, with results exposed through LiveData. Most calls start a coroutine with launch and
 * invoke a loader or lambda object built with this model, which writes back into these fields.
 * requestComments is the one path that calls the repository here and posts on the main dispatcher.
 * pageNum and totalCount are written by the paths of both lists.
 */
package com.cynelin.cosmetology.modular_community.details.model

import androidx.lifecycle.MutableLiveData
import com.cynelin.cosmetology.modular_base.bean.BaseUiModel
import com.cynelin.cosmetology.modular_base.bean.ErrorUiModel
import com.cynelin.cosmetology.modular_base.ktx.CoroutinesDispatcherProvider
import com.cynelin.cosmetology.modular_community.bean.ArticleCommentBean
import com.cynelin.cosmetology.modular_community.discover.model.DiscoverCommonModel
import kotlinx.coroutines.withContext

/**
 * Comments of a content (the details screen) and replies of one comment (comment details).
 */
class CommentDetailsModel(
    val repository: CommentDetailsRepository,
    val dispatchers: CoroutinesDispatcherProvider
) : DiscoverCommonModel(repository, dispatchers) {

    /**
     * Page size sent with every requestComments call.
     */
    private val pageSize = 10

    var userId = 0

    /**
     * 页码：最近一次返回的那一页
     */
    var pageNum = 1

    /**
     * 评论总数（详情页）或回复总数（评论详情页）
     */
    var totalCount = 0L

    var state = 0

    /** 一级评论详情 */
    val commentDetails = MutableLiveData<ArticleCommentBean>()

    val detailsError = MutableLiveData<BaseUiModel<String>>()

    /** 二级评论（回复）列表 */
    val commentList = MutableLiveData<List<ArticleCommentBean>>()

    /** 下拉刷新完成 */
    val refreshComplete = MutableLiveData<Boolean>()

    /** 详情页评论列表的一页 */
    val commentsLiveData = MutableLiveData<MutableList<ArticleCommentBean>>()

    val hasMoreLiveData = MutableLiveData<Boolean>()

    /** 新发表的评论（带列表位置） */
    val commentLiveData = MutableLiveData<ArticleCommentBean>()

    val deletedPosition = MutableLiveData<Int>()

    fun getCommentDetail(id: Int) {
        launch { CommentDetailsLoader(this@CommentDetailsModel, id)() }
    }

    /**
     * 回复成功后重新加载一级评论，随后回复列表跟着刷新
     */
    fun refreshReplies(parentId: Int, currCommentId: Int) {
        getCommentDetail(parentId)
    }

    /**
     * 回复列表第一页，currCommentId 不为 0 时以该回复为锚点
     */
    fun loadCommentList(parentId: Int, currCommentId: Int) {
        // Resetting pageNum here also moves back the page that loadMoreComments builds on, since
        // both lists share it.
        pageNum = 1
        launch { ArticleReplySecondDetailsLoader(this@CommentDetailsModel, parentId, currCommentId)() }
    }

    /**
     * 下拉刷新回复列表
     */
    fun getCommentList(parentId: Int, currCommentId: Int) {
        pageNum = 1
        launch {
            ArticleReplySecondDetailsLoader(this@CommentDetailsModel, parentId, currCommentId)()
            // Set on the main dispatcher only after the loader's invoke has returned.
            withContext(dispatchers.main) { refreshComplete.value = true }
        }
    }

    fun sendComment(type: Int, relationId: Int, content: String, parentId: Int, replyCommentId: Int) {
        launch { InsertAppCommentRequestLambda(this@CommentDetailsModel, type, relationId, content, parentId, replyCommentId)() }
    }

    fun publishComment(type: Int, articleId: Int, content: String, parentId: Int, replyCommentId: Int, position: Int) {
        launch { InsertAppCommentResultLambda(this@CommentDetailsModel, type, articleId, content, parentId, replyCommentId, position)() }
    }

    fun likeComment(type: Int, commentId: Int, status: Int) {
        updateLikeState(type, commentId, status)
    }

    fun deleteComment(commentId: Int, position: Int) {
        launch { DeleteAppCommentLoader(this@CommentDetailsModel, commentId, position)() }
    }

    /**
     * 详情页评论第一页，commentId 不为 0 时从该评论开始
     */
    fun loadComments(articleId: Int, commentId: Int) {
        requestComments(articleId, commentId, 1)
    }

    fun loadMoreComments(articleId: Int) {
        // The next page is pageNum + 1, and pageNum advances only on success. After page 2 a call
        // asks for 3, and if that fails the next call asks for 3 again.
        requestComments(articleId, 0, pageNum + 1)
    }

    private fun requestComments(articleId: Int, commentId: Int, page: Int) {
        launch {
            // commentId is forwarded only from loadComments; later pages always send 0.
            val result = repository.articleReplyDetais(articleId, commentId, if (page == 1) 0 else 1, page, pageSize)
            withContext(dispatchers.main) {
                if (result.success) {
                    val data = result.data
                    pageNum = page
                    totalCount = data?.total?.toLong() ?: 0L
                    // Each emission carries only the page just fetched, not the list gathered so
                    // far.
                    commentsLiveData.value = data?.list?.toMutableList() ?: ArrayList()
                    // A null body counts as no more pages.
                    hasMoreLiveData.value = data != null && !data.isLastPage
                } else {
                    errorLiveData.value = ErrorUiModel(result.message)
                }
            }
        }
    }
}
