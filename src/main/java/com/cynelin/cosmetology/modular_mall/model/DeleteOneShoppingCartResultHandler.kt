/*
 * On success, publishes the response's state, not its Int data, to deleteStateResult; otherwise,
 * posts the response's message to errorLiveData as an ErrorUiModel.
 */
package com.cynelin.cosmetology.modular_mall.model

import com.cynelin.cosmetology.modular_base.bean.BaseResponse
import com.cynelin.cosmetology.modular_base.bean.ErrorUiModel

internal class DeleteOneShoppingCartResultHandler(
    private val model: ShoppingCartModel,
    private val result: BaseResponse<Int>
) {
    fun handle() {
        if (result.success) {
            model.deleteStateResult.value = result.state
        } else {
            model.errorLiveData.value = ErrorUiModel(result.message)
        }
    }
}
