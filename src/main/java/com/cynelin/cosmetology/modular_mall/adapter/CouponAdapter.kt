/*
 * Binds each CouponBean in the constructor's list to a coupon row and picks one of three displays
 * by couponType. Type 2 shows the first product picture with a full-deduction label, and type 0
 * shows a threshold and an amount parsed from the discount string. Any other type shows a discount
 * rate with a maxPrice threshold. The name, category scope and validity range are set first for
 * every type, and the type branch then fills in or overwrites the price area and tv_discount.
 */
package com.cynelin.cosmetology.modular_mall.adapter

import android.text.TextUtils
import android.widget.FrameLayout
import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.cynelin.cosmetology.modular_base.util2.DateUtil
import com.cynelin.cosmetology.modular_base.util2.ImageLoader
import com.cynelin.cosmetology.modular_base.util2.PriceFormatter
import com.cynelin.cosmetology.modular_mall.R
import com.cynelin.cosmetology.modular_mall_export.bean.CouponBean

/**
 * 描述 列表优惠券适配器
 */
class CouponAdapter constructor(data: MutableList<CouponBean>) :
    BaseQuickAdapter<CouponBean, BaseViewHolder>(
        R.layout.modular_mall_coupon_list_item, data
    ) {

    override fun convert(holder: BaseViewHolder, item: CouponBean) {
        val discount = item.discount
        val couponBg = holder.getView<FrameLayout>(R.id.ll_coupon)

        // couponType 2 is the exchange coupon, which shows a product picture instead of a price
        holder.setGone(R.id.tv_coupon_price, item.couponType == 2)
            .setGone(R.id.tv_money, item.couponType == 2)
            .setGone(R.id.exchangeCouponLayout, item.couponType != 2)

        // For couponType 0, discount holds "threshold-amount": "100-20" splits to ["100","20"]. A
        // value with no "-" yields one element, and the amount below is left empty.
        val list = discount.split("-")

        // Type 0 gets the coupon label and every other type gets the discount-coupon label. For
        // type 2 this label is written into tv_discount below and then replaced in the type
        // branch.
        val type = if (item.couponType == 0) "优惠券" else "折扣券"

        // TextUtils.isEmpty is true for both null and "", so a missing limitGoods selects the
        // all-category text. Both validity dates are reformatted to yyyy.MM.dd and joined with a
        // dash.
        holder.setText(R.id.couponNameTv, item.couponName)
            .setText(
                R.id.tv_discount,
                if (TextUtils.isEmpty(item.limitGoods)) "全品类${type}" else "指定品类${type}"
            )
            .setText(
                R.id.time,
                DateUtil.convertDateFormat(
                    item.validStartTimeStr,
                    "yyyy.MM.dd"
                ) + "—" + DateUtil.convertDateFormat(
                    item.validEndTimeStr,
                    "yyyy.MM.dd"
                )
            )

        when (item.couponType) {
            2 -> {
                val subImg = holder.getView<ImageView>(R.id.exchangeCouponIv)
                // The url is null when sdProductPictureList is null or empty, and
                // ic_display_default is passed as the fallback.
                ImageLoader.loadImageAutoGif(
                    subImg,
                    item.sdProductPictureList?.firstOrNull()?.pictureUrl,
                    R.drawable.ic_display_default
                )
                // 价格均隐藏
                holder.setText(R.id.tv_discount, "全额抵扣")
            }

            0 -> {
                couponBg.setBackgroundResource(R.drawable.ic_coupon)

                // With "100-20" this shows 满100可用 and formats "20" as the price. With "100" the
                // whole string becomes the threshold and the price is empty.
                val info = "满${list[0]}可用"
                holder.setText(R.id.rectDescTv, info)
                holder.setText(
                    R.id.tv_coupon_price,
                    if (list.size < 2) "" else PriceFormatter.formatPrice(list[1])
                ).setText(R.id.tv_money, "￥")
            }

            else -> {
                couponBg.setBackgroundResource(R.drawable.ic_coupon_sale)
                val info =
                    if (item.maxPrice != 0) "满${item.maxPrice}可用" else "无门槛"
                holder.setText(R.id.rectDescTv, info)
                val discountFrm = item.discount.toDouble()
                holder.setText(
                    R.id.tv_money,
                    "折"
                ).setText(R.id.tv_coupon_price, PriceFormatter.formatPrice("$discountFrm"))
            }
        }
    }

}
