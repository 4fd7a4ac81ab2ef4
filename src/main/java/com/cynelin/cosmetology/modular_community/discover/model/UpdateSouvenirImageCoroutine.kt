package com.cynelin.cosmetology.modular_community.discover.model

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Sends the new souvenir image ids, then handles the response on the main thread.
 */
internal suspend fun CircleActionModel.updateSouvenirImageCoroutine(id: Int?, souvenirImageIds: List<Int>) {
    // A null id is passed through as-is, and the response is awaited before handling.
    val result = circleActionRepository.updateSouvenirImage(id, souvenirImageIds)
    withContext(Dispatchers.Main) {
        updateSouvenirImageResultHandler(result)
    }
}
