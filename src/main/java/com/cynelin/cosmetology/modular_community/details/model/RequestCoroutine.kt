/*
 * Loads an article's details by id from the repository, then on the main dispatcher either copies
 * relation status, comment count, details and collection id into the model or records an error
 * message and clears the details.
 */
package com.cynelin.cosmetology.modular_community.details.model

import com.cynelin.cosmetology.modular_base.bean.ErrorUiModel
import com.cynelin.cosmetology.modular_community.bean.SuccessStatusBean
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.withContext

/**
 *@功能描述：请求网络的协程
 */
internal suspend fun CoroutineScope.request(model: ArticleDetailsModel, articleId: Int) {
    val result = model.repository.communityArticleDetailByArticleId(articleId)
    withContext(model.dispatcherProvider.main) {
        if (result.success) {
            // A successful result whose data is null leaves every model value unchanged.
            result.data?.let {
                val mSuccessStatusBean = SuccessStatusBean()
                mSuccessStatusBean.status = it.relationStatus
                model.relationStatus.value = mSuccessStatusBean
                model.commentsNum = it.commentsNum
                model.articleDetails.value = it
                model.collectionId.value = it.collectionId
            }
        } else {
            model.errorLiveData.value = ErrorUiModel(result.message)
            model.articleDetails.value = null
        }
    }
}
