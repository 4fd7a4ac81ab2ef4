/*
 * Sends quitAction for id through the model's repository, then switches to the main dispatcher and
 * runs QuitActionResultCoroutine with the response.
 */
package com.cynelin.cosmetology.modular_community.discover.model

import kotlinx.coroutines.withContext

class QuitActionCoroutine(val model: CircleActionModel, private val id: Int?) {
    suspend fun run() {
        val result = model.repository.quitAction(id)
        withContext(model.dispatcherProvider.main) {
            QuitActionResultCoroutine(this@QuitActionCoroutine, result).run()
        }
    }
}
