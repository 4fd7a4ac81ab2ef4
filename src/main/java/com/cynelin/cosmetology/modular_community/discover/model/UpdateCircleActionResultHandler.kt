package com.cynelin.cosmetology.modular_community.discover.model

import com.cynelin.cosmetology.modular_base.bean.BaseResponse
import com.cynelin.cosmetology.modular_base.bean.ErrorUiModel

/**
 * An updated activity reports its id like a created one.
 */
internal fun CircleActionModel.updateCircleActionResultHandler(result: BaseResponse<Int>) {
    if (result.success) {
        submitResult.value = result.data ?: 0
    } else {
        errorLiveData.value = ErrorUiModel(result.message)
    }
}
