/*
 * Callback passing the changed ShoppingCartBean, which is non-null by type.
 */
package com.cynelin.cosmetology.modular_mall.listener

import com.cynelin.cosmetology.modular_mall.bean.ShoppingCartBean

interface ShoppingCartListener {
    fun onCartChanged(cart: ShoppingCartBean)
}
