/*
 * updateAddCartButton puts "已下架" on addCartTv and disables it whatever the bean holds, and
 * updateBuyNowButton does nothing. The flags return true for add-cart and false for buy-now.
 */
package com.cynelin.cosmetology.modular_mall.goods.factory

import android.widget.TextView
import com.cynelin.cosmetology.modular_mall.bean.ShopDetailBean

class OffShelfStrategy : GoodsButtonStrategy {
    override fun updateAddCartButton(
        addCartTv: TextView,
        buyNowTv: TextView,
        bean: ShopDetailBean.ProductSpecListBean?
    ) {
        addCartTv.text = "已下架"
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
