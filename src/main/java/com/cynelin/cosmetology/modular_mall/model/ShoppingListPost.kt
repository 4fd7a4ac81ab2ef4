package com.cynelin.cosmetology.modular_mall.model

import com.cynelin.cosmetology.modular_base.bean.BaseResponse

class ShoppingListPost(val request: ShoppingListRequest, val result: BaseResponse<ShoppingListBean>) {
    fun execute(){
        if (result.success){
            request.model.shoppingList.value = result.data
        } else {
            request.model.shoppingList.value = null
        }
    }
}
