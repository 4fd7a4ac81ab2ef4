/*
 * Renders each CommitOrderBean as a greyed-out row with name, quantity, price, spec and a rounded
 * product image. All text views get colorUnEnable, and a fixed icon is shown. The adapter is built
 * with no data list, so rows appear only after items are handed to the base adapter.
 */
package com.cynelin.cosmetology.modular_mall.adapter

import androidx.core.content.ContextCompat
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.cynelin.cosmetology.modular_base.util2.ImageLoader
import com.cynelin.cosmetology.modular_base.util2.PriceFormatter
import com.cynelin.cosmetology.modular_mall.R
import com.cynelin.cosmetology.modular_mall.bean.CommitOrderBean

class InvalidGoodAdapter :
    BaseQuickAdapter<CommitOrderBean, BaseViewHolder>(R.layout.modular_mall_market_item_of_confirm_invalid_list) {
    override fun convert(holder: BaseViewHolder, item: CommitOrderBean) {
        // All four text views are recoloured on every bind, so a reused row never keeps a colour
        // from elsewhere. The quantity is prefixed with "x", so 3 shows as "x3".
        holder.setText(R.id.tv_market_confirm_tilte, item.productName)
            .setText(R.id.tv_market_confirm_number, "x" + item.elementQuantity)
            .setText(
                R.id.tv_market_confirm_pirce, PriceFormatter.formatPrice(item.elementPrice)
            )
            .setText(R.id.goods_specs, "规格：" + item.specName)
            .setTextColor(
                R.id.tv_market_confirm_tilte,
                ContextCompat.getColor(context, R.color.colorUnEnable)
            )
            .setTextColor(
                R.id.tv_market_confirm_number,
                ContextCompat.getColor(context, R.color.colorUnEnable)
            )
            .setTextColor(
                R.id.tv_market_confirm_pirce,
                ContextCompat.getColor(context, R.color.colorUnEnable)
            )
            .setTextColor(
                R.id.goods_specs,
                ContextCompat.getColor(context, R.color.colorUnEnable)
            )

        // This drawable is the same for every row and does not depend on the item.
        ImageLoader.loadResourceImage(
            holder.getView(R.id.moneyIv),
            R.drawable.ic_good_invalid_money
        )

        // The 10 is passed to loadRoundedImage as its rounding argument.
        ImageLoader.loadRoundedImage(
            holder.getView(R.id.market_goods_icon),
            item.imgUrl,
            10
        )
    }
}
