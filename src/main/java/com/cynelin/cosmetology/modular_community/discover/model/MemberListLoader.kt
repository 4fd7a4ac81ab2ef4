package com.cynelin.cosmetology.modular_community.discover.model

import com.cynelin.cosmetology.modular_base.bean.ErrorUiModel
import kotlinx.coroutines.withContext

/**
 * 圈子内成员列表加载器
 */
internal class MemberListLoader(
    private val model: CircleActionModel,
    private val sort: Int,
    private val circleId: Int
) {

    suspend fun load() {
        // sort and circleId are fixed per loader, while the page and pageSize are read from model on
        // each call.
        val result =
            model.repository.getCircleMemberList(sort, circleId, model.page, model.pageSize)
        withContext(model.dispatchers.main) {
            if (result.success) {
                model.memberListLiveData.value = result.data
            } else {
                // On failure memberListLiveData keeps its previous value; only errorLiveData is
                // updated.
                model.errorLiveData.value = ErrorUiModel(result.message)
            }
        }
    }

}
