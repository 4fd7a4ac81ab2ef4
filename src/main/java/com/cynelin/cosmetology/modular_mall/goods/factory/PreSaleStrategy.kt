/*
 * updateAddCartButton writes "即将开抢" on addCartTv with white text on a fixed background and
 * disables it, ignoring bean. updateBuyNowButton is empty. isAddCartEnabled returns true and
 * isBuyNowEnabled returns false.
 */
package com.cynelin.cosmetology.modular_mall.goods.factory

import android.graphics.Color
import android.widget.TextView
import com.cynelin.cosmetology.modular_mall.bean.ShopDetailBean

class PreSaleStrategy : GoodsButtonStrategy {
    override fun updateAddCartButton(
        addCartTv: TextView,
        buyNowTv: TextView,
        bean: ShopDetailBean.ProductSpecListBean?
    ) {
        addCartTv.text = "即将开抢"
        addCartTv.setTextColor(Color.WHITE)
        addCartTv.setBackgroundColor(Color.parseColor("#FFD0D2D4"))
        addCartTv.isEnabled = false
    }

    override fun isAddCartEnabled(): Boolean = true
    override fun updateBuyNowButton(
        addCartTv: TextView,
        buyNowTv: TextView,
        bean: ShopDetailBean.ProductSpecListBean?
    ) {
    }

    override fun isBuyNowEnabled(): Boolean = false
}
