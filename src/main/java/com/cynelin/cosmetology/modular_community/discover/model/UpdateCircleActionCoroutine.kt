package com.cynelin.cosmetology.modular_community.discover.model

import com.cynelin.cosmetology.modular_community.bean.CreateActionBean
import kotlinx.coroutines.withContext

/**
 * Sends the updated action, then handles the response on the model's dispatcher.
 */
internal suspend fun CircleActionModel.updateCircleActionCoroutine(bean: CreateActionBean) {
    // Awaited on the caller's context, so the handler runs only after the repository returns.
    val result = repository.updateCircleAction(bean)
    withContext(dispatchers.main) {
        updateCircleActionResultHandler(result)
    }
}
