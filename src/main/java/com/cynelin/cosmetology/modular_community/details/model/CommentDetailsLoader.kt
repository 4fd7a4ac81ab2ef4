/*
 * Fetches one comment's details by id from the repository, then, on the model's main dispatcher,
 * publishes either the comment bean or an error.
 */
package com.cynelin.cosmetology.modular_community.details.model

import com.cynelin.cosmetology.modular_base.bean.BaseResponse
import com.cynelin.cosmetology.modular_base.bean.ErrorUiModel
import com.cynelin.cosmetology.modular_community.bean.ArticleCommentBean
import kotlinx.coroutines.withContext

/**
 * 加载评论详情
 * @property id Int
 */
class CommentDetailsLoader(private val model: CommentDetailsModel, private val id: Int) {

    suspend operator fun invoke() {
        val result: BaseResponse<*> = model.repository.getCommentDetails(id)
        withContext(model.dispatchers.main) {
            if (result.success) {
                (result.data as ArticleCommentBean?)?.run {
                    model.commentDetails.value = this
                }
            } else {
                // On failure the same message goes to both the general and the details-specific
                // error holders.
                model.errorLiveData.value = ErrorUiModel(result.message)
                model.detailsError.value = ErrorUiModel(result.message)
            }
        }
    }
}
