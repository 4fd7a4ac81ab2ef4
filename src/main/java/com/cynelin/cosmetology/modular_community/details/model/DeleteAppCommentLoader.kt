/*
 * Deletes a comment by id through the repository, then, on the main dispatcher, either lowers the
 * model's total count and publishes the removed list position, or posts an error.
 */
package com.cynelin.cosmetology.modular_community.details.model

import com.cynelin.cosmetology.modular_base.bean.ErrorUiModel
import kotlinx.coroutines.withContext

/**
 * 删除一条评论
 * @property commentId Int
 * @property position Int
 */
class DeleteAppCommentLoader(private val model: CommentDetailsModel, private val commentId: Int, private val position: Int) {

    suspend operator fun invoke() {
        val result = model.repository.deleteAppComment(commentId)

        withContext(model.dispatchers.main) {
            if (result.success) {
                // This is decremented before the position is published, so deletedPosition
                // observers read the new total.
                model.totalCount = model.totalCount - 1L
                model.deletedPosition.value = position
            } else {
                model.errorLiveData.value = ErrorUiModel(result.message)
            }
        }
    }
}
