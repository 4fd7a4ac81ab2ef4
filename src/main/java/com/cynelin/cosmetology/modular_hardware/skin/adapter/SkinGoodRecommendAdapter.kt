/*
 * Fills one recommended-product row per SkinProduct with its name, its price passed through
 * PriceFormatter, and its picture loaded center-cropped into profileIv by ImageLoader.
 */
package com.cynelin.cosmetology.modular_hardware.skin.adapter

import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.cynelin.cosmetology.modular_base.util2.ImageLoader
import com.cynelin.cosmetology.modular_base.util2.PriceFormatter
import com.cynelin.cosmetology.modular_hardware.R
import com.cynelin.cosmetology.modular_hardware.skin.bean.SkinProduct

/**
 * Products recommended on a skin report: picture, name and price.
 */
class SkinGoodRecommendAdapter(data: MutableList<SkinProduct>) :
    BaseQuickAdapter<SkinProduct, BaseViewHolder>(R.layout.modular_hardware_item_shop_recommed, data) {
    override fun convert(holder: BaseViewHolder, item: SkinProduct) {
        // sellPrice is a Double, so PriceFormatter receives its plain string form, for example
        // "0.0" for the default price.
        holder.setText(R.id.goodNameTv, item.productName)
            .setText(R.id.priceTv, PriceFormatter.format(item.sellPrice.toString()))
        ImageLoader.loadCenterCropImage(holder.getView<ImageView>(R.id.profileIv), item.picture)
    }
}
