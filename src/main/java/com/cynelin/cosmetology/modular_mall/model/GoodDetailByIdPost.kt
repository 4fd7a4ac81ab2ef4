/*
 * Copies the outcome of a goods-detail-by-id fetch into the view model's goodDetail value.
 */
package com.cynelin.cosmetology.modular_mall.model

import com.blankj.utilcode.util.LogUtils
import com.cynelin.cosmetology.modular_base.bean.BaseResponse
import com.cynelin.cosmetology.modular_mall.bean.ShopDetailBean

class GoodDetailByIdPost(val request: GoodDetailByIdRequest, val result: BaseResponse<ShopDetailBean>) {
    fun execute(){
        if (result.success){
            request.model.goodDetail.value = result.data
        } else {
            // A failed response clears any earlier detail, so observers see null rather than the
            // previous goods.
            request.model.goodDetail.value = null
            LogUtils.e("getGoodsDetail Error:" + result.message)
        }
    }
}
