/*
 * Shows each recommended product in a cell sized so that two cells fit across the screen, with a
 * square picture. convert sets the cell and picture widths, loads the first picture, and fills in
 * the name, the sale price and the struck-through standard price.
 */
package com.cynelin.cosmetology.pshop.adapter

import android.graphics.Paint
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.cynelin.cosmetology.R
import com.cynelin.cosmetology.bean.shop.ShopRecommed
import com.cynelin.cosmetology.ktx.ext.dp2px
import com.cynelin.cosmetology.ktx.ext.getScreenWidth
import com.cynelin.cosmetology.util.ImageLoader

class ShopRecomedAdapter(data:List<ShopRecommed>): BaseQuickAdapter<ShopRecommed, BaseViewHolder>(R.layout.item_shop_recommed, data) {
    override fun convert(helper: BaseViewHolder, item: ShopRecommed?) {
        val root = helper.getView<ConstraintLayout>(R.id.contentPanel)

        // The width left after 55dp of margins is split in two with integer division; for example,
        // a 1080px screen at density 3 gives (1080 - 165) / 2 = 457px.
        val itemWidth = (mContext.getScreenWidth() - mContext.dp2px(55)) / 2

        root.layoutParams.width = itemWidth
        val profileIv = helper.getView<ImageView>(R.id.profileIv)
        profileIv.run {
            layoutParams.width = itemWidth
            layoutParams.height = itemWidth
        }
        // only an existing but empty picture list skips loading
        if (item?.pictureUrlList?.size != 0) {
            val url = item?.pictureUrlList?.get(0)?.pictureUrl
            ImageLoader.load(profileIv, url)
        }
        helper.setText(R.id.goodNameTv, item?.productName)
            .setText(R.id.priceTv, "￥${item?.sellPrice}")
            .setText(R.id.oldPriceTv, "￥${item?.standardPrice}")

        val oldPriceTv = helper.getView<TextView>(R.id.oldPriceTv)
        // Assigning flags replaces any paint flags set earlier, leaving only strike-through and
        // anti-aliasing.
        oldPriceTv.paint.flags = Paint.STRIKE_THRU_TEXT_FLAG or Paint.ANTI_ALIAS_FLAG
    }
}
