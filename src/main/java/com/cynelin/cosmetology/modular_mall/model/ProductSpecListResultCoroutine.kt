package com.cynelin.cosmetology.modular_mall.model

import com.cynelin.cosmetology.modular_base.bean.BaseResponse

/**
 * Wraps a response that has already been fetched; invoke makes no request.
 */
class ProductSpecListResultCoroutine(private val result: BaseResponse<*>) {

    suspend fun invoke() {
        // The result is checked but nothing is done with it.
        if (result.success) {

        }
    }
}
