/*
 * Binds each ShopBean to a two-column product card. Every bind sizes the card and a square image
 * to the same computed width, loads the first picture or a placeholder, and fills in the name, the
 * sale price and a struck-through standard price.
 */
package com.cynelin.cosmetology.modular_hardware.fat.adapter

import android.graphics.Paint
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.cynelin.cosmetology.modular_base.util2.ImageLoader
import com.cynelin.cosmetology.modular_base.util2.PriceFormatter
import com.cynelin.cosmetology.modular_base.ktx.ext.dpToPx
import com.cynelin.cosmetology.modular_base.ktx.ext.screenWidth
import com.cynelin.cosmetology.modular_hardware.R
import com.cynelin.cosmetology.modular_mall_export.bean.ShopBean

class ShopRecomedAdapter(data: MutableList<ShopBean>) :
    BaseQuickAdapter<ShopBean, BaseViewHolder>(R.layout.modular_hardware_item_shop_recommed, data) {
    override fun convert(helper: BaseViewHolder, item: ShopBean) {
        val contentPanel = helper.getView<ConstraintLayout>(R.id.contentPanel)
        // Half of the screen width less 55dp
        val width = (context.screenWidth() - context.dpToPx(55)) / 2

        // The card is given the same width as the image, so the square picture spans the card.
        contentPanel.layoutParams.width = width

        val imageView = helper.getView<ImageView>(R.id.profileIv)
        imageView.layoutParams.width = width
        imageView.layoutParams.height = width
        val pictureUrlList = item.pictureUrlList
        // A null list still reaches the loader with a null URL; an empty list loads the
        // placeholder, so a recycled view does not keep its old image.
        if(pictureUrlList==null||pictureUrlList.size!=0){
            // Only the first picture in the list is shown.
            val pictureUrl = item.pictureUrlList?.get(0)?.pictureUrl
            ImageLoader.loadCenterCropImage(imageView, pictureUrl)
        } else {
            ImageLoader.loadImage(imageView, null, R.drawable.ic_placeholder, false)
        }

        helper.setText(R.id.goodNameTv, item.productName)
            .setText(R.id.priceTv, PriceFormatter.format(item.sellPrice.toString()))
            .setText(R.id.oldPriceTv, "￥"+ PriceFormatter.format(item.standardPrice.toString()))

        val tv = helper.getView<TextView>(R.id.oldPriceTv)
        // Assigning flags replaces any earlier paint flags, leaving only anti-aliasing and
        // strike-through on the old price.
        tv.paint.flags = Paint.ANTI_ALIAS_FLAG or Paint.STRIKE_THRU_TEXT_FLAG
    }
}
