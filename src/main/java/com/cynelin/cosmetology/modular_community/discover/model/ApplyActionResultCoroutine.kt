/*
 * Routes an apply-action response into the model: on success the possibly null data goes to
 * applyActionLiveData, and on failure an ErrorUiModel with the response message goes to the error
 * stream.
 */
package com.cynelin.cosmetology.modular_community.discover.model

import com.cynelin.cosmetology.modular_base.bean.BaseResponse
import com.cynelin.cosmetology.modular_base.bean.ErrorUiModel

class ApplyActionResultCoroutine(
    private val model: CircleActionModel,
    private val result: BaseResponse<ApplyActionBean?>
) {

    fun run() {
        if (result.success) {
            model.applyActionLiveData.value = result.data
        } else {
            model.errorLiveData().value = ErrorUiModel(result.message)
        }
    }
}
