/*
 * Binds each CategoryShopBean to a shop-category row by loading the first picture, or a
 * placeholder when there is no URL. It then fills in the product name, the formatted sell price
 * and the "￥"-prefixed standard price, and strikes through the standard price.
 */
package com.cynelin.cosmetology.modular_mall.seckill.adapter

import android.text.TextPaint
import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.cynelin.cosmetology.modular_base.util2.ImageLoader
import com.cynelin.cosmetology.modular_base.util2.PriceFormatter
import com.cynelin.cosmetology.modular_mall.R
import com.cynelin.cosmetology.modular_mall.bean.CategoryShopBean

class CategoryShopAdapter : BaseQuickAdapter<CategoryShopBean, BaseViewHolder>(R.layout.modular_mall_item_shop_category) {
    override fun convert(holder: BaseViewHolder, item: CategoryShopBean) {
        val imageView = holder.getView<ImageView>(R.id.profileIv)
        // Only the first picture is shown; with none, the placeholder replaces a recycled image.
        val url = item.pictureUrlList?.firstOrNull()?.pictureUrl
        // A null or empty URL goes to loadImage with the placeholder. Only a real URL is
        // center-cropped.
        if (url.isNullOrEmpty()) ImageLoader.loadImage(imageView, url, R.drawable.ic_placeholder, false)
        else ImageLoader.loadCenterCropImage(imageView, url)
        holder.setText(R.id.goodNameTv, item.productName)
                .setText(R.id.priceTv, PriceFormatter.format(item.sellPrice.toString()))
                .setText(R.id.oldPriceTv, "￥" + PriceFormatter.format(item.standardPrice.toString()))
        val oldPriceTv = holder.getView<TextView>(R.id.oldPriceTv)
        // Assigning flags replaces the paint's whole flag set. Every bind therefore sets both
        // strike-through and anti-aliasing on recycled rows.
        val paint = oldPriceTv.paint
        // 原价加删除线
        paint.flags = TextPaint.STRIKE_THRU_TEXT_FLAG or TextPaint.ANTI_ALIAS_FLAG
    }
}
