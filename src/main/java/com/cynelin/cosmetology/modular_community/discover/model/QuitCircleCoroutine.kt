/*
 * Asks the repository to quit circle id, which is a non-null Int here, then passes the response to
 * QuitCircleResultCoroutine on the main dispatcher.
 */
package com.cynelin.cosmetology.modular_community.discover.model

import kotlinx.coroutines.withContext

class QuitCircleCoroutine(val model: CircleActionModel, private val id: Int) {
    suspend fun run() {
        val result = model.repository.quitCircle(id)
        withContext(model.dispatcherProvider.main) {
            QuitCircleResultCoroutine(this@QuitCircleCoroutine, result).run()
        }
    }
}
