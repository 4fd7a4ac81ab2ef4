/*
 * Delivers a create-circle response to the model: success puts the nullable CreateCircleBean into
 * createCircleLiveData, while failure sends an ErrorUiModel carrying the response message.
 */
package com.cynelin.cosmetology.modular_community.discover.model

import com.cynelin.cosmetology.modular_base.bean.BaseResponse
import com.cynelin.cosmetology.modular_base.bean.ErrorUiModel

class CreateCircleResultCoroutine(
    private val model: CircleActionModel,
    private val result: BaseResponse<CreateCircleBean?>
) {

    fun run() {
        if (result.success) {
            model.createCircleLiveData.value = result.data
        } else {
            model.errorLiveData().value = ErrorUiModel(result.message)
        }
    }
}
