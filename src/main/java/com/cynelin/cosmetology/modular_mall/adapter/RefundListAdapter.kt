/*
 * Binds each RefundDetailBean to a refund-record row. The status decides the status text and the
 * action button label. The product image, time, name, spec, refunded amount, count and unit price
 * are then filled in. convert only forwards to loadItem.
 */
package com.cynelin.cosmetology.modular_mall.adapter

import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.cynelin.cosmetology.modular_base.util2.ImageLoader
import com.cynelin.cosmetology.modular_base.util2.PriceFormatter
import com.cynelin.cosmetology.modular_mall.R
import com.cynelin.cosmetology.modular_mall.bean.RefundDetailBean

/**
 * 描述 售后安心列表
 */
class RefundListAdapter constructor(data: MutableList<RefundDetailBean>) :
    BaseQuickAdapter<RefundDetailBean, BaseViewHolder>(
        R.layout.modular_mall_cancel_orders_item, data
    ) {

    private fun loadItem(holder: BaseViewHolder, data: RefundDetailBean) {
        val type = data.status

        val builder = holder.getView<TextView>(R.id.refund_status)
        val cancelTxt = holder.getView<TextView>(R.id.cancel_refund)
        // Status 0 offers revoking the request, while 1 (success) and 2 (closed) both offer
        // deleting the record. Any other status sets neither text, and both views keep what they
        // last showed.
        when (type) {
            0 -> {
                builder.text = "退款中"
                cancelTxt.text = "撤销申请"

            }
            1 -> {
                builder.text = "退款成功"
                cancelTxt.text = "删除记录"
            }
            2 -> {
                builder.text = "退款关闭"
                cancelTxt.text = "删除记录"
            }
        }

        ImageLoader.loadCenterCropImage(
            holder.getView<ImageView>(R.id.cancel_goods_image),
            data.specImage
        )
        // amount and specPrice go through toString before formatting. Only the unit price gets the
        // ￥ prefix.
        holder.setText(R.id.cancel_time, data.createTime).setText(R.id.goods_info, data.productName)
            .setText(R.id.goods_type, "规格：" + data.specName)
            .setText(R.id.goods_money, PriceFormatter.formatPrice(data.amount.toString()))
            .setText(R.id.goods_num, "x" + data.itemCount)
            .setText(R.id.goods_price, "￥" + PriceFormatter.formatPrice(data.specPrice.toString()))
    }

    /**
     * Called by the base adapter for each bound position.
     */
    override fun convert(holder: BaseViewHolder, item: RefundDetailBean) {
        loadItem(holder, item)
    }
}
