/*
 * Writes one circle-type response into the model reached through the loader. Success publishes the
 * list to circleTypeData, and failure wraps the message in an ErrorUiModel for errorLiveData.
 */
package com.cynelin.cosmetology.modular_community.discover.model

import com.cynelin.cosmetology.modular_base.bean.BaseResponse
import com.cynelin.cosmetology.modular_base.bean.ErrorUiModel
import com.cynelin.cosmetology.modular_function.bean.CircleTypeBean

/**
 * 圈子分类结果更新器
 */
internal class CircleTypeResultUpdater(private val loader: CircleTypeLoader, private val result: BaseResponse<List<CircleTypeBean>>) {

    /**
     * Exactly one of the two values is set per call, and this method does not switch threads, so
     * the caller chooses the context.
     */
    fun update() {
        if (result.success) {
            loader.model.circleTypeData.value = result.data
        } else {
            loader.model.errorLiveData.value = ErrorUiModel(result.message)
        }
    }
}
