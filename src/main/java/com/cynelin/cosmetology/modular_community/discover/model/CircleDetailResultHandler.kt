/*
 * Routes a circle-detail response on the main thread: success stores its data, which may be null,
 * in circleDetailLiveData, and failure wraps its message in an ErrorUiModel for errorLiveData.
 */
package com.cynelin.cosmetology.modular_community.discover.model

import com.cynelin.cosmetology.modular_base.bean.BaseResponse
import com.cynelin.cosmetology.modular_base.bean.ErrorUiModel

internal class CircleDetailResultHandler(
    private val fetcher: CircleDetailFetcher,
    private val result: BaseResponse<CircleDetailResponse?>,
) {
    fun handle() {
        if (result.success) {
            fetcher.model.circleDetailLiveData.value = result.data
        } else {
            fetcher.model.errorLiveData.value = ErrorUiModel(result.message)
        }
    }
}
