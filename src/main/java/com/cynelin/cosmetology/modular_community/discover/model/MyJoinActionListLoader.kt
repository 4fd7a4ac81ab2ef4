/*
 * Requests one page of joined actions and, on the main dispatcher, stores the data on success or
 * wraps the failure message in ErrorUiModel.
 */
package com.cynelin.cosmetology.modular_community.discover.model

import com.cynelin.cosmetology.modular_base.bean.ErrorUiModel
import kotlinx.coroutines.withContext

class MyJoinActionListLoader(private val model: CircleActionModel) {

    suspend fun load() {
        // The page fetched depends on pageNum and pageSize as they stand on the model when load
        // runs.
        val result = model.repository.getMyJoinActionList(model.pageNum,model.pageSize)
        withContext(model.dispatchers.main) {
            if (result.success) {
                model.myJoinActionListLiveData.value = result.data
            }else{
                model.errorLiveData().value = ErrorUiModel(result.message)
            }
        }
    }

}
