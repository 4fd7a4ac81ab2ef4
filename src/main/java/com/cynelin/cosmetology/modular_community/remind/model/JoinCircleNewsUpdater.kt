/*
 * Publishes a join-circle news response: on success the data goes to joinCircleNews, otherwise the
 * response message is posted as an ErrorUiModel.
 */
package com.cynelin.cosmetology.modular_community.remind.model

import com.cynelin.cosmetology.modular_base.bean.BaseResponse
import com.cynelin.cosmetology.modular_base.bean.ErrorUiModel

class JoinCircleNewsUpdater(private val model: InteractModel,private val result: BaseResponse<Any>) {

    fun update() {
        if (result.success) {
            model.joinCircleNews.value = result.data
        } else {
            model.errorLiveData().value = ErrorUiModel(result.message)
        }
    }
}
