/*
 * Sends the same insert-comment request as the handler-based variant, but also carries a list
 * position. Once the repository returns, it hands itself and the response to
 * InsertAppCommentUpdateLambda on the main dispatcher, which reads model and position from it.
 */
package com.cynelin.cosmetology.modular_community.details.model

import kotlinx.coroutines.withContext

internal class InsertAppCommentResultLambda(
    val model: CommentDetailsModel,
    private val type: Int,
    private val articleId: Int,
    private val content: String,
    private val parentId: Int,
    private val replyCommentId: Int,
    val position: Int
) {
    /**
     * Suspends until the repository responds. The update step then runs on main, because it writes
     * LiveData values directly.
     */
    suspend operator fun invoke() {
        val result =
            model.repository.insertAppComment(type, articleId, content, parentId, replyCommentId)

        // Hands the response to the main dispatcher for the UI update.
        withContext(model.dispatchers.main) {
            InsertAppCommentUpdateLambda(this@InsertAppCommentResultLambda, result).invoke()
        }
    }
}
