/*
 * Sends a new comment (type, article, content, parent and reply target) through the model's
 * repository. It then passes this instance and the response to InsertAppCommentHandler on the main
 * dispatcher.
 */
package com.cynelin.cosmetology.modular_community.details.model

import kotlinx.coroutines.withContext

internal class InsertAppCommentRequestLambda(
    val model: CommentDetailsModel,
    private val type: Int,
    private val articleId: Int,
    private val content: String,
    val parentId: Int,
    private val replyCommentId: Int
) {
    /**
     * The repository call runs in the caller's coroutine context with no dispatcher switch here;
     * only the handler step is moved.
     */
    suspend operator fun invoke() {
        val result =
            model.repository.insertAppComment(type, articleId, content, parentId, replyCommentId)

        // Hands the response to the main dispatcher for the UI update.
        withContext(model.dispatchers.main) {
            InsertAppCommentHandler(this@InsertAppCommentRequestLambda, result).invoke()
        }
    }
}
