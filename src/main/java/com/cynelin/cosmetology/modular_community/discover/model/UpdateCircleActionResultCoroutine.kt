/*
 * Applies an update-circle-action response to the parent's model: success writes the data to
 * updateCircleActionResult, and failure posts an ErrorUiModel with the message.
 */
package com.cynelin.cosmetology.modular_community.discover.model

import com.cynelin.cosmetology.modular_base.bean.BaseResponse
import com.cynelin.cosmetology.modular_base.bean.ErrorUiModel

class UpdateCircleActionResultCoroutine(
    private val parent: UpdateCircleActionCoroutine,
    private val result: BaseResponse<Void>
) {

    fun run() {
        if (result.success) {
            // Because the body is Void, the value written is null, so the write itself is what
            // signals success.
            parent.model.updateCircleActionResult.value = result.data
        } else {
            parent.model.errorLiveData().value = ErrorUiModel(result.message)
        }
    }

}
