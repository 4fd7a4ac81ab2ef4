/*
 * Publishes a message-count response: success stores the data in receiveMessageCountLiveData,
 * failure posts an ErrorUiModel.
 */
package com.cynelin.cosmetology.modular_community.remind.model

import androidx.lifecycle.MutableLiveData
import com.cynelin.cosmetology.modular_base.bean.BaseResponse
import com.cynelin.cosmetology.modular_base.bean.ErrorUiModel

class ReceiveMessageCountUpdate(
    private val model: InteractModel,
    private val result: BaseResponse<*>
) {
    fun update() {
        if (result.success) {
            (model.receiveMessageCountLiveData as MutableLiveData<Any?>).value = result.data
        } else {
            // Unlike the other updaters here, this one does not pass on the server message.
            model.errorLiveData().value = ErrorUiModel("")
        }
    }
}
