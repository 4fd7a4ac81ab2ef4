package com.cynelin.cosmetology.modular_mall.model

import com.cynelin.cosmetology.modular_base.bean.BaseResponse

class ShopListPost(val request: ShopListRequest, val result: BaseResponse<List<ShopBean>>) {
    fun execute(){
        // On failure shopList is left unchanged, so the previous list stays visible.
        if (result.success){
            request.model.shopList.value = result.data
        }
    }
}
