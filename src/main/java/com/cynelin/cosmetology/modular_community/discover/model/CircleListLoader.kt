/*
 * Loads one page of circles from the repository using the model's current page and pageSize. It
 * then publishes the list to circleListLiveData on success, or the message as an ErrorUiModel
 * otherwise.
 */
package com.cynelin.cosmetology.modular_community.discover.model

import com.cynelin.cosmetology.modular_base.bean.ErrorUiModel
import kotlinx.coroutines.withContext

/**
 * 圈子列表加载器
 */
internal class CircleListLoader(private val model: CircleActionModel) {

    suspend fun load() {
        val result = model.repository.getCircleList(model.page, model.pageSize)
        // Only the result is published inside the main dispatcher context, while the repository
        // call runs in the caller's context.
        withContext(model.dispatchers.main) {
            if (result.success) {
                model.circleListLiveData.value = result.data
            } else {
                model.errorLiveData.value = ErrorUiModel(result.message)
            }
        }
    }

}
