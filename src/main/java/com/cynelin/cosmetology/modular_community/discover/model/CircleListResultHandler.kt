/*
 * On the main thread, a successful circle-list response replaces circleListLiveData with its
 * possibly null data, and a failed one sets errorLiveData to an ErrorUiModel holding its message.
 */
package com.cynelin.cosmetology.modular_community.discover.model

import com.cynelin.cosmetology.modular_base.bean.BaseResponse
import com.cynelin.cosmetology.modular_base.bean.ErrorUiModel

internal class CircleListResultHandler(
    private val fetcher: CircleListFetcher,
    private val result: BaseResponse<CircleListResponse?>,
) {
    fun handle() {
        if (result.success) {
            fetcher.model.circleListLiveData.value = result.data
        } else {
            fetcher.model.errorLiveData.value = ErrorUiModel(result.message)
        }
    }
}
