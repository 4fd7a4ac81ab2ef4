/*
 * Callback for a selected product spec and its position, both nullable.
 */
package com.cynelin.cosmetology.modular_mall.listener

import com.cynelin.cosmetology.modular_mall.bean.ShopDetailBean

interface ProductSpecListener{
    fun onSpecSelected(spec: ShopDetailBean.ProductSpecListBean?, position: Int?)
}
