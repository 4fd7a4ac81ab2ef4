/*
 * Publishes a fetched action-detail response to the model: a successful result's data goes to
 * actionDetailLiveData, and a failed one becomes an ErrorUiModel built from the response message.
 */
package com.cynelin.cosmetology.modular_community.discover.model

import com.cynelin.cosmetology.modular_base.bean.BaseResponse
import com.cynelin.cosmetology.modular_base.bean.ErrorUiModel
import com.cynelin.cosmetology.modular_community.bean.ActionDetailBean

class ActionDetailResultCoroutine(
    private val model: CircleActionModel,
    private val result: BaseResponse<ActionDetailBean>
) {

    fun run() {
        if (result.success) {
            model.actionDetailLiveData.value = result.data
        } else {
            model.errorLiveData.value = ErrorUiModel(result.message)
        }
    }
}
