package com.cynelin.cosmetology.modular_mall.model

import com.blankj.utilcode.util.g0
import com.cynelin.cosmetology.modular_base.bean.BaseResponse

class GetGoodDetailResultHandler(
    private val request: GoodDetailRequest,
    private val result: BaseResponse<*>) {
    suspend fun run() {
        if (result.success) {
            // Unchecked cast: data of any other type throws ClassCastException.
            request.model.goodDetail.value = (result.data as GoodDetail?)
        } else {
            // Clears any previous detail; the failure is only logged.
            request.model.goodDetail.value = null
            g0.c("getGoodsDetail Error:${result.message}")
        }
    }
}
