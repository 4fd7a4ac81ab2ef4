/*
 * Fetches an action's detail through the model's repository, then hands the response to
 * ActionDetailResultCoroutine on the main dispatcher.
 */
package com.cynelin.cosmetology.modular_community.discover.model

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class ActionDetailFetcher(
    val model: CircleActionModel,
    private val id: Int?,
) {
    suspend fun fetch() {
        val result = model.repository.getActionDetail(id)
        withContext(Dispatchers.Main) {
            ActionDetailResultCoroutine(model, result).run()
        }
    }
}
