/*
 * Only updateBuyNowButton acts, and it writes to addCartTv, not buyNowTv. updateAddCartButton is
 * empty, so calling it leaves both views as they were.
 */
package com.cynelin.cosmetology.modular_mall.goods.factory

import android.widget.TextView
import com.cynelin.cosmetology.modular_mall.bean.ShopDetailBean

class CartOnlyStrategy : GoodsButtonStrategy {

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
        // A null bean or a nonzero quantity both reach the else branch.
        if (bean?.perreserveQuantity == 0) {
            addCartTv.text = "已售馨"
            addCartTv.isEnabled = false
        } else {
            addCartTv.text = "加入购物车"
            addCartTv.isEnabled = true
        }
    }
    override fun isAddCartEnabled(): Boolean = false
    override fun isBuyNowEnabled(): Boolean = true
}
