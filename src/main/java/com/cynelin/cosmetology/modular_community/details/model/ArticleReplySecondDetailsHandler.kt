/*
 * Applies one reply-list response to the model reached through its owner loader. Success stores
 * the total and the list, and failure stores an ErrorUiModel; it runs as handler() through
 * operator invoke.
 */
package com.cynelin.cosmetology.modular_community.details.model

import com.cynelin.cosmetology.modular_base.bean.BaseResponse
import com.cynelin.cosmetology.modular_base.bean.ErrorUiModel
import com.cynelin.cosmetology.modular_base.bean.RefreshBaseBean
import com.cynelin.cosmetology.modular_community.bean.ArticleCommentBean

/**
 * 处理二级评论的结果：回复列表与回复总数
 */
class ArticleReplySecondDetailsHandler(
    private val owner: ArticleReplySecondDetailsLoader,
    private val result: BaseResponse<RefreshBaseBean<ArticleCommentBean>>
) {
    operator fun invoke() {
        val model = owner.model
        if (result.success) {
            // A missing total or list becomes 0 or an empty list, so observers still get a value.
            model.totalCount = result.data?.total?.toLong() ?: 0L
            model.commentList.value = result.data?.list ?: ArrayList()
        } else {
            model.errorLiveData.value = ErrorUiModel(result.message)
        }
    }
}
