/*
 * Applies a quitAction response to the parent's model: success publishes the data to
 * quitActionResult, and failure posts an ErrorUiModel carrying the message.
 */
package com.cynelin.cosmetology.modular_community.discover.model

import com.cynelin.cosmetology.modular_base.bean.BaseResponse
import com.cynelin.cosmetology.modular_base.bean.ErrorUiModel

class QuitActionResultCoroutine(
    private val parent: QuitActionCoroutine,
    private val result: BaseResponse<Void>
) {

    fun run() {
        if (result.success) {
            // The body type is Void, which has no instances, so the value written here can only be
            // null.
            parent.model.quitActionResult.value = result.data
        } else {
            parent.model.errorLiveData().value = ErrorUiModel(result.message)
        }
    }

}
