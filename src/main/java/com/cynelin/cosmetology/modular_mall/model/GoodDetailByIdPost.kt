package com.cynelin.cosmetology.modular_mall.model

import com.blankj.utilcode.util.g0
import com.cynelin.cosmetology.modular_base.bean.BaseResponse

class GoodDetailByIdPost(val request: GoodDetailByIdRequest, val result: BaseResponse<GoodsDetailBean>) {
    fun execute(){
        if (result.success){
            request.model.goodDetail.value = result.data
        } else {
            // Clears any earlier detail so observers never keep showing a previous good after a
            // failed fetch.
            request.model.goodDetail.value = null
            g0.c("getGoodsDetail Error:" + result.message)
        }
    }
}
