/*
 * Styles only the buy-now view. updateBuyNowButton sets its label, enabled state, text color and
 * background from perreserveQuantity. updateAddCartButton leaves both views untouched, and
 * isAddCartEnabled reports false.
 */
package com.cynelin.cosmetology.modular_mall.goods.factory

import android.graphics.Color
import android.widget.TextView
import com.cynelin.cosmetology.modular_mall.bean.ShopDetailBean

class CouponStrategy : GoodsButtonStrategy {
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
        // The sold-out look uses black text on a fixed background, otherwise white text on black.
        // Each branch resets both colors the other sets, so the view holds no stale styling when
        // the spec changes.
        if (bean?.perreserveQuantity == 0) {
            buyNowTv.text = "已售馨"
            buyNowTv.isEnabled = false
            buyNowTv.setTextColor(Color.BLACK)
            buyNowTv.setBackgroundColor(Color.parseColor("#FFEFF0F1"))
        }else{
            buyNowTv.text = "立即购买"
            buyNowTv.isEnabled = true
            buyNowTv.setTextColor(Color.WHITE)
            buyNowTv.setBackgroundColor(Color.BLACK)
        }
    }

    override fun isAddCartEnabled(): Boolean = false

    override fun isBuyNowEnabled(): Boolean = true
}
