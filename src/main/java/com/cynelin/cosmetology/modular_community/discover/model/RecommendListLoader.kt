/*
 * Loads the recommended list and, on the main dispatcher, publishes the data on success or the
 * failure message as an ErrorUiModel.
 */
package com.cynelin.cosmetology.modular_community.discover.model

import com.cynelin.cosmetology.modular_base.bean.ErrorUiModel
import kotlinx.coroutines.withContext

class RecommendListLoader(private val model: CircleActionModel) {

    suspend fun load() {
        val result = model.repository.getRecommendList()
        withContext(model.dispatchers.main) {
            // A failed result leaves recommendListLiveData holding its previous value.
            if (result.success) {
                model.recommendListLiveData.value = result.data
            }else{
                model.errorLiveData.value = ErrorUiModel(result.message)
            }
        }
    }

}
