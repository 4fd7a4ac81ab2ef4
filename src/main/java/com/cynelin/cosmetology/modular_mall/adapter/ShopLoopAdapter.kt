/*
 * Fills each carousel page with one image URL, cropped to the centre of loopIv.
 */
package com.cynelin.cosmetology.modular_mall.adapter

import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.cynelin.cosmetology.modular_base.util2.ImageLoader
import com.cynelin.cosmetology.modular_mall.R

/**
 * 商城首页轮播图
 */
class ShopLoopAdapter(data: MutableList<String>) :
    BaseQuickAdapter<String, BaseViewHolder>(R.layout.modular_mall_item_shop_loop, data) {
    override fun convert(holder: BaseViewHolder, item: String) {
        // Loading is left to ImageLoader; the adapter only passes the view and the URL.
        ImageLoader.loadCenterCropImage(holder.getView<ImageView>(R.id.loopIv), item)
    }
}
