/*
 * Applies a join-circle news response to the model: success publishes the data to
 * joinCircleOverLiveData, failure posts the server message as an error.
 */
package com.cynelin.cosmetology.modular_community.remind.model

import androidx.lifecycle.MutableLiveData
import com.cynelin.cosmetology.modular_base.bean.BaseResponse
import com.cynelin.cosmetology.modular_base.bean.ErrorUiModel

class JoinCircleOverNewsUpdate(
    private val model: InteractModel,
    private val result: BaseResponse<*>
) {
    fun update() {
        if (result.success) {
            (model.joinCircleOverLiveData as MutableLiveData<Any?>).value = result.data
        } else {
            model.errorLiveData().value = ErrorUiModel(result.message)
        }
    }
}
