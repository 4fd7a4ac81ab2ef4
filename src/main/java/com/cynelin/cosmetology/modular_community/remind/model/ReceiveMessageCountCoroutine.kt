/*
 * Fetches the received-message count, then publishes it through ReceiveMessageCountUpdate on
 * model.uiContext.
 */
package com.cynelin.cosmetology.modular_community.remind.model

import kotlinx.coroutines.withContext

class ReceiveMessageCountCoroutine(
    private val model: InteractModel
) {
    suspend fun load() {
        val receiveMessageBean =
            model.interactRepository.getReceiveMessageCount()
        // Only the update runs on the UI context.
        withContext(model.uiContext) {
            ReceiveMessageCountUpdate(model, receiveMessageBean).update()
        }
    }

}
