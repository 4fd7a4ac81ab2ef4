/*
 * Deletes a message by id through the model's repository, then switches to the main dispatcher and
 * passes the result to DeleteMessageUpdater.
 */
package com.cynelin.cosmetology.modular_community.remind.model

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.withContext

internal class DeleteMessageAction(val model: InteractModel,private val id: Int) {

    suspend operator fun CoroutineScope.invoke() {
        // This call runs in the caller's coroutine context.
        val deleteMessageResult = model.repository.deleteMessage(id)
        // publish the result on the main dispatcher
        withContext(model.dispatchers.main) {
            DeleteMessageUpdater(this@DeleteMessageAction,deleteMessageResult).update()
        }
    }
}
