/*
 * Applies an insert-comment response to CommentDetailsModel. On success it raises totalCount, sets
 * state to 1, stamps the returned comment with the caller's position and a random id, and posts it
 * to commentLiveData. On failure it posts the response message to errorLiveData.
 */
package com.cynelin.cosmetology.modular_community.details.model

import com.cynelin.cosmetology.modular_base.bean.BaseResponse
import com.cynelin.cosmetology.modular_base.bean.ErrorUiModel
import com.cynelin.cosmetology.modular_base.util2.RandomUtils
import com.cynelin.cosmetology.modular_community.bean.ArticleCommentBean

internal class InsertAppCommentUpdateLambda(
    private val outer: InsertAppCommentResultLambda,
    private val result: BaseResponse<ArticleCommentBean>
) {
    /**
     * Must run on the main thread, since LiveData.value is assigned directly rather than posted.
     */
    operator fun invoke() {
        if (result.success) {
            outer.model.totalCount += 1
            outer.model.state = 1
            // Data can be null even on success; count and state still change, and null is posted
            // to commentLiveData.
            result.data?.let {
                it.position = outer.position
            }
            // Tags the new comment with a random six-digit list id.
            result.data?.let {
                it.sonListId = RandomUtils.getRandom620(6).toInt()
            }
            outer.model.commentLiveData.value = result.data
        } else {
            outer.model.errorLiveData.value = ErrorUiModel(result.message)
        }
    }
}
