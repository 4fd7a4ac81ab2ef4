/*
 * Publishes a goods-detail response into the request's view model, casting successful data to
 * ShopDetailBean.
 */
package com.cynelin.cosmetology.modular_mall.model

import com.blankj.utilcode.util.LogUtils
import com.cynelin.cosmetology.modular_base.bean.BaseResponse
import com.cynelin.cosmetology.modular_mall.bean.ShopDetailBean

class GetGoodDetailResultHandler(
    private val request: GoodDetailRequest,
    private val result: BaseResponse<*>) {
    suspend fun run() {
        if (result.success) {
            request.model.goodDetail.value = (result.data as ShopDetailBean?)
        } else {
            // Failure publishes null, so observers see no detail instead of whatever value was
            // there before.
            request.model.goodDetail.value = null
            LogUtils.e("getGoodsDetail Error:${result.message}")
        }
    }
}
