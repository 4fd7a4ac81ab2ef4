package com.cynelin.cosmetology.modular_community.details.model

import kotlinx.coroutines.withContext

/**
 * 查询一条的二级评论
 * @property parentId Int
 * @property currCommentId Int
 */
class ArticleReplySecondDetailsLoader(val model: CommentDetailsModel, private val parentId: Int, private val currCommentId: Int) {
    /**
     * Sends the parent and current comment ids with the model's page, then passes the
     * response to the handler with this loader as its owner.
     */
    suspend operator fun invoke() {
        val result = model.repository.articleReplySecondDetais(parentId, currCommentId, model.pageNum)
        withContext(model.dispatchers.main) {
            ArticleReplySecondDetailsHandler(this@ArticleReplySecondDetailsLoader, result).invoke()
        }
    }
}
