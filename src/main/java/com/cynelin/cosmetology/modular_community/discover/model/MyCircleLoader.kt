/*
 * Fetches the user's circles for the given sort value and publishes either the data or an error
 * model through the shared CircleActionModel's LiveData.
 */
package com.cynelin.cosmetology.modular_community.discover.model

import com.cynelin.cosmetology.modular_base.bean.ErrorUiModel
import kotlinx.coroutines.withContext

/** 加载我的圈子列表 */
class MyCircleLoader(
    private val model: CircleActionModel,
    private val sort: Int
) {

    suspend fun load() {
        val result = model.repository.getMyCircle(sort)
        // LiveData values must be set on the main thread, so the switch comes before either
        // assignment.
        withContext(model.dispatchers.main) {
            if (result.success) {
                model.myCircleLiveData.value = result.data
            }else{
                model.errorLiveData.value = ErrorUiModel(result.message)
            }
        }
    }

}
