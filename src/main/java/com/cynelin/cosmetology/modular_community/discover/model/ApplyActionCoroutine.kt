/*
 * Sends an apply request for an action through the repository, then publishes the response through
 * ApplyActionResultCoroutine.
 */
package com.cynelin.cosmetology.modular_community.discover.model

import kotlinx.coroutines.withContext

class ApplyActionCoroutine(
    private val model: CircleActionModel,
    private val id: Int?,
    private val nick: String?,
    private val mobile: String?
) {

    suspend fun run() {
        val result = model.actionRepository.applyAction(id, nick, mobile)
        // Only publishing switches to model.dispatchers.main; the repository call keeps the
        // caller's context.
        withContext(model.dispatchers.main){
            ApplyActionResultCoroutine(model,result).run()
        }
    }

}
