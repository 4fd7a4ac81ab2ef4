/*
 * Contract for one button behaviour on the goods page. It has two update calls that receive both
 * views plus the selected spec, which may be null, and two enabled flags.
 */
package com.cynelin.cosmetology.modular_mall.goods.factory

import android.widget.TextView
import com.cynelin.cosmetology.modular_mall.bean.ShopDetailBean

interface GoodsButtonStrategy {
    fun updateAddCartButton(
        addCartTv: TextView,
        buyNowTv: TextView,
        bean: ShopDetailBean.ProductSpecListBean?
    )

    fun updateBuyNowButton(
        addCartTv: TextView,
        buyNowTv: TextView,
        bean: ShopDetailBean.ProductSpecListBean?
    )

    fun isAddCartEnabled(): Boolean
    fun isBuyNowEnabled(): Boolean
}
