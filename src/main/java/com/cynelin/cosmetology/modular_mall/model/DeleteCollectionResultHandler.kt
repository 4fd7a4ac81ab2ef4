/*
 * Routes a delete-collection response into the model: its data goes to deleteCollectionResult on
 * success, and otherwise its message goes to errorLiveData as an ErrorUiModel.
 */
package com.cynelin.cosmetology.modular_mall.model

import androidx.lifecycle.MutableLiveData
import com.cynelin.cosmetology.modular_base.bean.BaseResponse
import com.cynelin.cosmetology.modular_base.bean.ErrorUiModel

internal class DeleteCollectionResultHandler(
    private val model: ShoppingCartModel,
    private val result: BaseResponse<*>
) {
    fun handle() {
        if (result.success) {
            // Throws ClassCastException unless deleteCollectionResult is really a MutableLiveData.
            @Suppress("UNCHECKED_CAST")
            (model.deleteCollectionResult as MutableLiveData<Any?>).value = result.data
        } else {
            model.errorLiveData.value = ErrorUiModel(result.message)
        }
    }
}
