/*
 * Publishes a create-action response: when success is set, the returned CreateActionBean, which
 * may be null, goes to createActionLiveData; otherwise the message is wrapped in ErrorUiModel for
 * the error stream.
 */
package com.cynelin.cosmetology.modular_community.discover.model

import com.cynelin.cosmetology.modular_base.bean.BaseResponse
import com.cynelin.cosmetology.modular_base.bean.ErrorUiModel
import com.cynelin.cosmetology.modular_community.bean.CreateActionBean

class CreateActionResultCoroutine(
    private val model: CircleActionModel,
    private val result: BaseResponse<CreateActionBean?>
) {

    fun run() {
        if (result.success) {
            model.createActionLiveData.value = result.data
        } else {
            model.errorLiveData().value = ErrorUiModel(result.message)
        }
    }
}
