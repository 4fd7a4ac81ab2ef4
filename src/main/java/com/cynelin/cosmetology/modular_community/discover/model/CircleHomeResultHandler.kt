/*
 * Publishes a circle-home response to the loader's model: on success circleHomeLiveData receives
 * the possibly null data, otherwise errorLiveData receives an ErrorUiModel built from the message.
 */
package com.cynelin.cosmetology.modular_community.discover.model

import com.cynelin.cosmetology.modular_base.bean.BaseResponse
import com.cynelin.cosmetology.modular_base.bean.ErrorUiModel

internal class CircleHomeResultHandler(
    private val loader: HomeDataLoader,
    private val result: BaseResponse<CircleHomesInfo?>,
) {
    fun handle() {
        if (result.success) {
            loader.model.circleHomeLiveData.value = result.data
        } else {
            loader.model.errorLiveData.value = ErrorUiModel(result.message)
        }
    }
}
