/*
 * Binds each recommended product to a row: the first picture in its picture list, its name, its
 * formatted selling price and, unless it is zero, its original price with strike-through. Each
 * convert call sets every view again.
 */
package com.cynelin.cosmetology.modular_h5.gauging.adapter

import android.graphics.Paint
import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.cynelin.cosmetology.modular_base.ktx.ext.gone
import com.cynelin.cosmetology.modular_base.ktx.ext.visible
import com.cynelin.cosmetology.modular_base.util2.ImageLoader
import com.cynelin.cosmetology.modular_base.util2.PriceFormatter
import com.cynelin.cosmetology.modular_h5.R
import com.cynelin.cosmetology.modular_h5.gauging.bean.ReferralGood

/**
 * 类描述：测评推荐商品的adapter
 */
class GaugingGoodRecommendAdapter(data: MutableList<ReferralGood?>) :
    BaseQuickAdapter<ReferralGood?, BaseViewHolder>(
        R.layout.modular_h5_item_gauging_good_recommed, data
    ) {
    override fun convert(helper: BaseViewHolder, item: ReferralGood?) {
        //图片
        if (item?.pictureUrlList == null || item.pictureUrlList?.size != 0) {
            val profileIv = helper.getView<ImageView>(R.id.profileIv)
            ImageLoader.loadImageAutoGif(
                profileIv,
                item?.pictureUrlList?.get(0)?.pictureUrl,
                R.drawable.bg_community_default
            )
        } else {
            ImageLoader.loadImageAutoGif(
                helper.getView<ImageView>(R.id.profileIv),
                null,
                R.drawable.bg_community_default
            )
        }

        //名称
        helper.setText(R.id.goodNameTv, item?.productName)
        //现价
        val priceTv = item?.sellPrice
        // The string template turns sellPrice into a string before PriceFormatter receives it.
        helper.setText(R.id.priceTv, "" + PriceFormatter.format("$priceTv"))
        //原价
        val moneyTv = helper.getView<TextView>(R.id.moneyTv)
        // Only a standard price of exactly 0f hides the view. For example, 128.0 is shown as
        // ¥128.0 with strike-through.
        if (item?.standardPrice == 0f) {
            moneyTv.gone()
        } else {
            moneyTv.visible()
            moneyTv.text = "¥${item?.standardPrice}"
            moneyTv.paint.flags = moneyTv.paint.flags or Paint.STRIKE_THRU_TEXT_FLAG
        }
    }
}
