/*
 * Stores a successful shop-list response in the view model's shopList value.
 */
package com.cynelin.cosmetology.modular_mall.model

import com.cynelin.cosmetology.modular_base.bean.BaseResponse
import com.cynelin.cosmetology.modular_base.bean.RefreshBaseBean
import com.cynelin.cosmetology.modular_mall_export.bean.ShopBean

class ShopListPost(val request: ShopListRequest, val result: BaseResponse<RefreshBaseBean<ShopBean>>) {
    fun execute(){
        // On failure nothing is written, so shopList keeps whatever value it held before.
        if (result.success){
            request.model.shopList.value = result.data
        }
    }
}
