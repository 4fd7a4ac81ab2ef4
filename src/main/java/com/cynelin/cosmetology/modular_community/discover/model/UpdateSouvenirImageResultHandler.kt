/*
 * Routes a souvenir image update response to the model, publishing its data on success or its
 * message as an error otherwise.
 */
package com.cynelin.cosmetology.modular_community.discover.model

import com.cynelin.cosmetology.modular_base.bean.BaseResponse
import com.cynelin.cosmetology.modular_base.bean.ErrorUiModel
import com.cynelin.cosmetology.modular_community.bean.ActionDetailBean

internal fun CircleActionModel.updateSouvenirImageResultHandler(result: BaseResponse<ActionDetailBean>) {
    if (result.success) {
        // updateSouvenirImageCoroutine calls this inside Dispatchers.Main, so both assignments run
        // on the main thread.
        resultLiveData.value = result.data
    } else {
        errorLiveData().setValue(ErrorUiModel(result.message))
    }
}
