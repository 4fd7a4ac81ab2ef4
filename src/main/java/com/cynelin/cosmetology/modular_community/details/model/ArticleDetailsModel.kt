/*
 * Keeps the state of an article or dynamic details screen and starts each network call in a
 * coroutine with launch. Loading and uncollecting go through helpers that take this model.
 * Collecting and following call the repository and post the outcome on the main dispatcher.
 * Failures go to the inherited errorLiveData.
 */
package com.cynelin.cosmetology.modular_community.details.model

import androidx.lifecycle.MutableLiveData
import com.cynelin.cosmetology.modular_base.bean.ErrorUiModel
import com.cynelin.cosmetology.modular_base.ktx.CoroutinesDispatcherProvider
import com.cynelin.cosmetology.modular_community.bean.ArticleDetailsBean
import com.cynelin.cosmetology.modular_community.discover.model.DiscoverCommonModel
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.withContext

/**
 * Article/dynamic details: content, collection and the author's follow state.
 */
class ArticleDetailsModel(
    val repository: ArticleDetailsRepository,
    val dispatcherProvider: CoroutinesDispatcherProvider
) : DiscoverCommonModel(repository, dispatcherProvider) {

    val articleDetails = MutableLiveData<ArticleDetailsBean?>()

    /**
     * 收藏 id，0 为未收藏
     */
    val collectionId = MutableLiveData<Int>()

    var commentsNum = 0L

    fun loadArticleDetails(articleId: Int) {
        launch {
            // coroutineScope returns only after every child started inside it has finished.
            coroutineScope { request(this@ArticleDetailsModel, articleId) }
        }
    }

    /**
     * 收藏文章
     */
    fun addCollection(articleId: Int) {
        launch {
            val result = repository.addCollection(articleId)
            withContext(dispatcherProvider.main) {
                if (result.success) {
                    collectionId.value = result.data ?: 0
                } else {
                    errorLiveData.value = ErrorUiModel(result.message)
                }
            }
        }
    }

    /**
     * 取消收藏
     */
    fun deleteCollection(collectionId: Int) {
        launch {
            // The parameter shadows the collectionId LiveData here, and this two-argument call
            // resolves to the helper that takes the model, not to this one-argument member.
            coroutineScope { deleteCollection(this@ArticleDetailsModel, collectionId) }
        }
    }

    /**
     * 关注(1)/取消关注(0)文章作者
     */
    fun followAuthor(userId: Int, status: Int, relationType: Int, relationId: Int) {
        launch {
            val result = repository.addArticleRelation(userId, status, relationType, relationId)
            withContext(dispatcherProvider.main) {
                if (result.success) {
                    // The status in the response wins; if data or its status is null the requested
                    // status is used, so sending 1 with an empty body still reports 1.
                    relationSuccess(userId, result.data?.status ?: status)
                } else {
                    errorLiveData.value = ErrorUiModel(result.message)
                }
            }
        }
    }
}
