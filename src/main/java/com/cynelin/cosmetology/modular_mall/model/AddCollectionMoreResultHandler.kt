/*
 * Routes one add-collection response into the model: its data goes to addCollectionResult on
 * success, and otherwise its message goes to errorLiveData as an ErrorUiModel.
 */
package com.cynelin.cosmetology.modular_mall.model

import androidx.lifecycle.MutableLiveData
import com.cynelin.cosmetology.modular_base.bean.BaseResponse
import com.cynelin.cosmetology.modular_base.bean.ErrorUiModel

internal class AddCollectionMoreResultHandler(
    private val model: ShoppingCartModel,
    private val result: BaseResponse<*>
) {
    fun handle() {
        if (result.success) {
            // Throws ClassCastException unless addCollectionResult is really a MutableLiveData.
            @Suppress("UNCHECKED_CAST")
            (model.addCollectionResult as MutableLiveData<Any?>).value = result.data
        } else {
            model.errorLiveData.value = ErrorUiModel(result.message)
        }
    }
}
