/*
 * Deletes a collection entry by id through the model's repository, then passes the result to
 * updateDeleteCollectionResult on the main dispatcher.
 */
package com.cynelin.cosmetology.modular_community.details.model

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.withContext

/**
 *@功能描述：请求网络的协程
 */
internal suspend fun CoroutineScope.deleteCollection(model: ArticleDetailsModel, id: Int) {
    val result = model.repository.deleteCollection(id)
    withContext(model.dispatcherProvider.main) {
        updateDeleteCollectionResult(model, result)
    }
}
