/*
 * Sets the add-to-cart and buy-now views from a product spec's perreserveQuantity. At zero,
 * addCartTv shows "已售馨" and is disabled, and buyNowTv is hidden. For any other value, "加入购物车"
 * comes back, addCartTv is enabled and buyNowTv is shown. Both update methods run this same
 * toggle, so either call gives the same result. Both enabled flags return true.
 */
package com.cynelin.cosmetology.modular_mall.goods.factory

import android.widget.TextView
import com.cynelin.cosmetology.modular_base.ktx.ext.hide
import com.cynelin.cosmetology.modular_base.ktx.ext.show
import com.cynelin.cosmetology.modular_mall.bean.ShopDetailBean

class CartAndBuyStrategy : GoodsButtonStrategy {
    override fun updateAddCartButton(
        addCartTv: TextView,
        buyNowTv: TextView,
        bean: ShopDetailBean.ProductSpecListBean?
    ) {
        // A null bean makes the ?. call yield null, which is not 0, so the else branch enables the
        // cart button.
        if (bean?.perreserveQuantity==0){
            buyNowTv.hide()
            addCartTv.text = "已售馨"
            addCartTv.isEnabled = false
        }else{
            buyNowTv.show()
            addCartTv.text = "加入购物车"
            addCartTv.isEnabled = true
        }
    }

    override fun updateBuyNowButton(
        addCartTv: TextView,
        buyNowTv: TextView,
        bean: ShopDetailBean.ProductSpecListBean?
    ) {
        if (bean?.perreserveQuantity==0){
            buyNowTv.hide()
            addCartTv.text = "已售馨"
            addCartTv.isEnabled = false
        }else{
            buyNowTv.show()
            addCartTv.text = "加入购物车"
            addCartTv.isEnabled = true
        }
    }

    override fun isAddCartEnabled(): Boolean = true

    override fun isBuyNowEnabled(): Boolean = true

}
