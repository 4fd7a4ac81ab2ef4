/*
 * Loads a page of join-circle news, using the model's joinPageNum and pageSize, then applies it
 * through JoinCircleNewsUpdater on model.uiContext.
 */
package com.cynelin.cosmetology.modular_community.remind.model

import kotlinx.coroutines.withContext

class JoinCircleNewsCoroutine(
    private val model: InteractModel,
    private val sort: Int, private val memberStatus: Int, private val circleId: Int?
) {
    suspend fun load() {
        val joinCircleNewsBean = model.interactRepository.getJoinCircleNews(
            sort,
            memberStatus,
            circleId,
            model.joinPageNum, model.pageSize
        )
        // The switch comes after the fetch, so only the update runs on the UI context.
        withContext(model.uiContext) {
            JoinCircleNewsUpdater(
                model, joinCircleNewsBean
            ).update()
        }
    }

}
