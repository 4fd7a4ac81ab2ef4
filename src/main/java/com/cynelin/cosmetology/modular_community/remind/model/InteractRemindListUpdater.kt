/*
 * Applies a remind-list response to the model: on success it publishes the list and moreMessage
 * flag, marks the last page and advances the page, otherwise it posts the message as an error.
 */
package com.cynelin.cosmetology.modular_community.remind.model

import com.cynelin.cosmetology.modular_base.bean.BaseResponse
import com.cynelin.cosmetology.modular_base.bean.ErrorUiModel
import com.cynelin.cosmetology.modular_community.bean.ReceiveBeanBase

internal class InteractRemindListUpdater(
    private val fetcher: InteractRemindListFetcher,
    private val result: BaseResponse<ReceiveBeanBase>
) {

    fun update() {
        val model = fetcher.model
        if (result.success) {
            // A null list leaves the previous list and hasMoreMessage unchanged.
            if (result.data?.data?.list != null) {
                model.interactRemindList.value = result.data?.data?.list
                model.hasMoreMessage.value = result.data?.moreMessage
            }
            // With pages 3 and page 3, isLastPage becomes true, then page becomes 4.
            if (result.data?.data?.pages == model.page) {
                model.isLastPage.value = true
            }
            // move on to the next page after a successful load
            model.page ++
        } else {
            model.errorLiveData().value = ErrorUiModel(result.message)
        }
    }
}
