/*
 * updateBuyNowButton toggles addCartTv by perreserveQuantity: zero gives "已售馨" and disabled,
 * anything else gives "加入购物车" and enabled. updateAddCartButton does nothing. isAddCartEnabled
 * returns true while isBuyNowEnabled returns false.
 */
package com.cynelin.cosmetology.modular_mall.goods.factory

import android.widget.TextView
import com.cynelin.cosmetology.modular_mall.bean.ShopDetailBean

class CartWithBuyHiddenStrategy : GoodsButtonStrategy {
    override fun updateAddCartButton(
        addCartTv: TextView,
        buyNowTv: TextView,
        bean: ShopDetailBean.ProductSpecListBean?
    ) {
    }

    override fun updateBuyNowButton(
        addCartTv: TextView,
        buyNowTv: TextView,
        bean: ShopDetailBean.ProductSpecListBean?
    ) {
        // A null bean falls to the else branch, so the label reads "加入购物车".
        if (bean?.perreserveQuantity == 0) {
            addCartTv.text = "已售馨"
            addCartTv.isEnabled = false
        } else {
            addCartTv.text = "加入购物车"
            addCartTv.isEnabled = true
        }
    }

    override fun isAddCartEnabled(): Boolean = true
    override fun isBuyNowEnabled(): Boolean = false
}
