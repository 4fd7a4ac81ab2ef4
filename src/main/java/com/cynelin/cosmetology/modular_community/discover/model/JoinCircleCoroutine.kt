/*
 * Asks the model's repository to join circle id with remark, then hands the response to
 * JoinCircleResultCoroutine on the model's main dispatcher.
 */
package com.cynelin.cosmetology.modular_community.discover.model

import kotlinx.coroutines.withContext

class JoinCircleCoroutine(val model: CircleActionModel, private val id: Int?, private val remark: String?) {
    suspend fun run() {
        val result = model.repository.joinCircle(id, remark)
        withContext(model.dispatcherProvider.main) {
            JoinCircleResultCoroutine(this@JoinCircleCoroutine, result).run()
        }
    }
}
