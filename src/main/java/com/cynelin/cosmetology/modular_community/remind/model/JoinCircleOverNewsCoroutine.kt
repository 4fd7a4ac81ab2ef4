/*
 * Runs the same fetch as the join-circle news load, but hands the response to
 * JoinCircleOverNewsUpdate, which fills joinCircleOverLiveData instead.
 */
package com.cynelin.cosmetology.modular_community.remind.model

import kotlinx.coroutines.withContext

class JoinCircleOverNewsCoroutine(
    private val model: InteractModel, private val sort: Int,
    private val memberStatus: Int, private val circleId: Int?
) {
    suspend fun load() {
        val joinCircleNewsBean =
            model.interactRepository.getJoinCircleNews(
                sort,
                memberStatus,
                circleId, model.joinPageNum,
                model.pageSize
            )
        // The update sets LiveData values, so it runs on model.uiContext rather than on the
        // fetching context.
        withContext(model.uiContext) {
            JoinCircleOverNewsUpdate(model, joinCircleNewsBean).update()
        }
    }

}
