/*
 * Binds each sub-item of a multi-product order to a single center-cropped picture taken from its
 * spec image. No text is bound, and a null spec image is passed to the loader as is.
 */
package com.cynelin.cosmetology.modular_mall.orderlist.adapter

import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.cynelin.cosmetology.modular_base.util2.ImageLoader
import com.cynelin.cosmetology.modular_mall.R
import com.cynelin.cosmetology.modular_mine_export.bean.OrderSubBean

/**
 * 多件商品的订单，横向排列商品图片
 */
class OrderListMultiShopAdapter(data: MutableList<OrderSubBean>?) :
    BaseQuickAdapter<OrderSubBean, BaseViewHolder>(R.layout.modular_mall_item_order_multi_shop, data) {
    override fun convert(holder: BaseViewHolder, item: OrderSubBean) {
        ImageLoader.loadCenterCropImage(holder.getView<ImageView>(R.id.pictureIv), item.specImage)
    }
}
