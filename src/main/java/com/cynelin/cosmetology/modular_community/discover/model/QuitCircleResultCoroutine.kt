/*
 * Applies a quitCircle response to the parent's model: success writes the data to
 * quitCircleResult, and failure posts an ErrorUiModel with the message.
 */
package com.cynelin.cosmetology.modular_community.discover.model

import com.cynelin.cosmetology.modular_base.bean.BaseResponse
import com.cynelin.cosmetology.modular_base.bean.ErrorUiModel

class QuitCircleResultCoroutine(
    private val parent: QuitCircleCoroutine,
    private val result: BaseResponse<Void>
) {

    fun run() {
        if (result.success) {
            parent.model.quitCircleResult.value = result.data
        } else {
            // Failures share the model's error channel, which the quit-action path also writes to.
            parent.model.errorLiveData().value = ErrorUiModel(result.message)
        }
    }

}
