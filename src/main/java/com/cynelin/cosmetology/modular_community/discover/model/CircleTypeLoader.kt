/*
 * Fetches circle types from the model's repository off the main thread, then lets
 * CircleTypeResultUpdater apply the result on the model's main dispatcher.
 */
package com.cynelin.cosmetology.modular_community.discover.model

import kotlinx.coroutines.withContext

class CircleTypeLoader(val model: CircleActionModel) {

    suspend fun load() {
        val result = model.repository.getCircleType()
        withContext(model.dispatchers.main) {
            CircleTypeResultUpdater(this@CircleTypeLoader, result).update()
        }
    }

}
