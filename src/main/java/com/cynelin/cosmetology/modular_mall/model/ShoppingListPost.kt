/*
 * Writes the shopping-cart list response into the view model's shoppingList value, setting it to
 * null when the request did not succeed.
 */
package com.cynelin.cosmetology.modular_mall.model

import com.cynelin.cosmetology.modular_base.bean.BaseResponse
import com.cynelin.cosmetology.modular_mall.bean.ShoppingCartBean

class ShoppingListPost(val request: ShoppingListRequest, val result: BaseResponse<List<ShoppingCartBean>>) {
    fun execute(){
        if (result.success){
            request.model.shoppingList.value = result.data
        } else {
            request.model.shoppingList.value = null
        }
    }
}
