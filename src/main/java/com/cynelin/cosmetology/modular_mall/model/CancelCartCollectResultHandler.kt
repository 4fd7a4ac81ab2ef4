package com.cynelin.cosmetology.modular_mall.model

import com.cynelin.cosmetology.modular_base.bean.BaseResponse

/**
 * It holds no model, so it cannot publish success or error anywhere.
 */
internal class CancelCartCollectResultHandler(
    private val result: BaseResponse<*>
) {
    fun handle() {
        // The outcome is read but not acted upon.
        result.success
    }
}
