/*
 * Callback delivering the confirmed product spec, which may be null.
 */
package com.cynelin.cosmetology.modular_mall.listener

import com.cynelin.cosmetology.modular_mall.bean.ShopDetailBean

interface SpecConfirmListener{
    fun onSpecConfirmed(spec: ShopDetailBean.ProductSpecListBean?)
}
