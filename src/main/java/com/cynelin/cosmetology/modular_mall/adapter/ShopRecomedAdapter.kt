/*
 * Binds ShopBean items to recommendation cells whose size is worked out on every bind. Each cell
 * is half of the screen width minus 55dp, and the image is a square of that width. The first
 * picture, name and sell price are then shown, along with the standard price drawn struck through.
 */
package com.cynelin.cosmetology.modular_mall.adapter

import android.graphics.Paint
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.cynelin.cosmetology.modular_base.ktx.ext.dpToPx
import com.cynelin.cosmetology.modular_base.ktx.ext.getScreenWidth
import com.cynelin.cosmetology.modular_base.util2.ImageLoader
import com.cynelin.cosmetology.modular_base.util2.PriceFormatter
import com.cynelin.cosmetology.modular_mall.R
import com.cynelin.cosmetology.modular_mall_export.bean.ShopBean

/**
 * 描述 推荐列表适配器
 */
class ShopRecomedAdapter constructor(data: MutableList<ShopBean>) :
    BaseQuickAdapter<ShopBean, BaseViewHolder>(
        R.layout.modular_mall_item_shop_recommed, data
    ) {

    override fun convert(holder: BaseViewHolder, item: ShopBean) {
        val contentPanel = holder.getView<ConstraintLayout>(R.id.contentPanel)

        // Integer division truncates the result. For example, a 1080 px screen with 55dp as 165 px
        // gives (1080 - 165) / 2 = 457.
        val width =
            (getScreenWidth(context) - dpToPx(context, 55)) / 2

        // The width is written into the existing params object, which must already be set on the
        // view.
        val layoutParams = contentPanel.layoutParams

        layoutParams.width = width

        val profileIv = holder.getView<ImageView>(R.id.profileIv)

        // Width and height are equal, so the image is always square whatever the picture's own
        // ratio.
        profileIv.layoutParams.width = width
        profileIv.layoutParams.height = width

        // A null list still passes (null != 0) and loads a null url. An empty list loads the
        // placeholder, so a recycled view does not keep its old image.
        if (item.pictureUrlList?.size != 0) {
            // A null list reaches this branch too, and the safe calls then pass a null url.
            val url =
                item.pictureUrlList?.get(0)?.pictureUrl
            ImageLoader.loadCenterCropImage(profileIv, url)
        } else {
            ImageLoader.loadImage(profileIv, null, R.drawable.ic_placeholder, false)
        }
        holder.setText(R.id.goodNameTv, item.productName)
            .setText(R.id.priceTv, PriceFormatter.formatPrice("${item.sellPrice}"))
            .setText(
                R.id.oldPriceTv,
                "￥" + PriceFormatter.formatPrice("${item.standardPrice}")
            )
        val oldPriceTv = holder.getView<TextView>(R.id.oldPriceTv)
        // Assigning flags replaces every paint flag with exactly these two, so anti-aliasing is
        // set again here alongside the strike-through.
        oldPriceTv.paint.flags =
            Paint.STRIKE_THRU_TEXT_FLAG or Paint.ANTI_ALIAS_FLAG
    }
}
