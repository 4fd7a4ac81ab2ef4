/*
 * Loads a circle's detail through the model's repository, then switches to the main dispatcher so
 * CircleDetailResultHandler can publish the response to the model.
 */
package com.cynelin.cosmetology.modular_community.discover.model

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class CircleDetailFetcher(
    val model: CircleActionModel,
    private val id: Int?,
) {
    suspend fun fetch() {
        val result = model.repository.getCircleDetail(id)
        withContext(Dispatchers.Main) {
            CircleDetailResultHandler(this@CircleDetailFetcher, result).handle()
        }
    }
}
