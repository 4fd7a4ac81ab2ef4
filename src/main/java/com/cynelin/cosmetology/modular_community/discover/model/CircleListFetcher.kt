/*
 * Fetches one page of the circle list and passes the response to CircleListResultHandler on the
 * main dispatcher.
 */
package com.cynelin.cosmetology.modular_community.discover.model

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class CircleListFetcher(
    val model: CircleActionModel,
    private val sort: Int,
    private val circleId: Int?,
) {
    suspend fun fetch() {
        // The page and pageSize values come from the shared model when fetch runs, so set them
        // before calling it.
        val result = model.repository.getCircleList(sort, circleId, model.page, model.pageSize)
        withContext(Dispatchers.Main) {
            CircleListResultHandler(this@CircleListFetcher, result).handle()
        }
    }
}
