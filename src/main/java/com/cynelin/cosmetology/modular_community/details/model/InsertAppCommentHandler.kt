/*
 * Handles the result of posting a comment for its owning request: success reloads the replies
 * under the owner's parent, and failure posts the message as an error.
 */
package com.cynelin.cosmetology.modular_community.details.model

import com.cynelin.cosmetology.modular_base.bean.BaseResponse
import com.cynelin.cosmetology.modular_base.bean.ErrorUiModel

/**
 * 处理发表评论的结果，成功后重新加载回复
 */
internal class InsertAppCommentHandler(private val owner: InsertAppCommentRequestLambda, private val result: BaseResponse<*>) {

    operator fun invoke() {
        if (result.success) {
            owner.model.refreshReplies(owner.parentId, 0)
        } else {
            owner.model.errorLiveData.value = ErrorUiModel(result.message)
        }
    }
}
