/*
 * Fetches userId's fans list at the model's current fansPage and applies it through
 * UserFansListUpdate on model.uiContext.
 */
package com.cynelin.cosmetology.modular_community.remind.model

import kotlinx.coroutines.withContext

class UserFansListCoroutine(
    private val model: InteractModel, private val userId: Int
) {
    suspend fun load() {
        val userFansListBean = model.interactRepository
            .getUserFansList(model.fansPage, userId)
        withContext(model.uiContext) {
            UserFansListUpdate(model, userFansListBean).update()
        }
    }

}
