/*
 * Binds each CouponBean to a coupon_list_item row, with two layouts chosen by couponType. Type 0
 * is a threshold reduction whose discount string is split on "-"; any other type is a rate shown
 * multiplied by ten. The price field carries the split result from the first branch to the
 * tv_discount text at the end of the same convert call.
 */
package com.cynelin.cosmetology.pmine.coupon

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.cynelin.cosmetology.R
import com.cynelin.cosmetology.bean.mine.CouponBean
import com.cynelin.cosmetology.util.DateUtils
import com.cynelin.cosmetology.util.NumUtil

class CouponAdapter(
    data: List<CouponBean>
) :
    BaseQuickAdapter<CouponBean?, BaseViewHolder?>(
        R.layout.coupon_list_item,
        data
    ) {

    var price:List<String>?=null
    override fun convert(helper: BaseViewHolder, item: CouponBean?) {
        // item is forced non-null, so a null entry throws here.
        if (item!!.couponType == 0) {
            // For example, discount "100-20" gives price ["100", "20"], so the amount shows the
            // formatted "20" and tv_discount later reads 满100减20. A string without "-" makes
            // price[1] throw.
            price = item.discount.split("-")
            helper.setBackgroundRes(R.id.bg_layout, R.mipmap.ic_coupon)
            helper.setText(R.id.tv_coupon_price, NumUtil.formatPrice(price!![1]))
            helper.setText(R.id.tv_money, "￥")
        } else {
            helper.setText(R.id.tv_money, "折")
            helper.setBackgroundRes(R.id.bg_layout, R.mipmap.ic_coupon_sale)
            // For example, discount "0.85" becomes 8.5 before formatting, while tv_discount below
            // shows the raw "0.85" followed by 折.
            helper.setText(R.id.tv_coupon_price,NumUtil.formatPrice((item.discount.toDouble() * 10).toString()))
        }
        helper.setText(R.id.limitGoods,if(item.limitGoods == null) "全场可用" else "特定商品可用")
            .setText(R.id.time,DateUtils.formatDate(item.validStartTimeStr,"yyyy-MM-dd")+"-"+
                    DateUtils.formatDate(item.validEndTimeStr,"yyyy-MM-dd"))
        // price is read only when couponType is 0, which is the same branch that set it earlier in
        // this call.
        helper.setText(R.id.tv_discount,if(item.couponType == 0) "满"+price!![0]+"减"+price!![1] else "${item.discount}折")
    }
}
