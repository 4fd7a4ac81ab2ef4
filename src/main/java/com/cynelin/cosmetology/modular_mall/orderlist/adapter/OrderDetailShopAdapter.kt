/*
 * Binds each sub-order line of an order detail into a row showing its image, name, price, quantity
 * and spec, plus a refund label whose text, visibility and colour depend on the line's order and
 * return statuses. The isNoPayStatus flag, set by the owner, combines with a CLOSED order status
 * to turn the label into an add-to-cart action shown in grey. convert picks the label text and
 * setRefundColor separately picks the matching colour, so both must test the same conditions.
 */
package com.cynelin.cosmetology.modular_mall.orderlist.adapter

import android.graphics.Color
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.cynelin.cosmetology.modular_base.ktx.ext.dpToPx
import com.cynelin.cosmetology.modular_base.ktx.ext.gone
import com.cynelin.cosmetology.modular_base.ktx.ext.visible
import com.cynelin.cosmetology.modular_base.util2.ImageLoader
import com.cynelin.cosmetology.modular_base.util2.PriceFormatter
import com.cynelin.cosmetology.modular_mall.R
import com.cynelin.cosmetology.modular_mall.orderlist.OrderType
import com.cynelin.cosmetology.modular_mine_export.bean.OrderSubBean
import com.noober.background.drawable.DrawableCreator

class OrderDetailShopAdapter : BaseQuickAdapter<OrderSubBean, BaseViewHolder>(R.layout.modular_mall_item_order_detail) {
    /**
     * Set by the owner before binding, and read only for lines whose orderStatus is CLOSED, where
     * it replaces the refund label with the add-to-cart text.
     */
    var isNoPayStatus = false

    override fun convert(holder: BaseViewHolder, item: OrderSubBean) {
        ImageLoader.loadCenterCropImage(holder.getView(R.id.orderShopPictureIv), item.specImage)
        holder.setText(R.id.orderTitleTv, item.productName
        ).setText(R.id.priceTv, "￥" + PriceFormatter.format(item.elementPrice.toString())
        ).setText(R.id.numTv, "x" + item.elementQuantity
        ).setText(R.id.specTv, "规格：" + item.specName)
        val refundTv = holder.getView<TextView>(R.id.refundTv)
        // Unpaid lines get no refund label at all.
        if (item.orderStatus == OrderType.WAIT_PAY.type) {
            refundTv.gone()
        } else {
            refundTv.visible()
            setRefundColor(item, refundTv)

            //已关闭
            if (item.orderStatus == OrderType.CLOSED.type && isNoPayStatus) {
                refundTv.text = "加入购物车"
            } else {


                // returnOrderStatus 0 means a refund is under way and 1 means it finished; any
                // other value falls through to the apply-for-refund case.
                when (item.returnOrderStatus) {
                    0 -> {
                        refundTv.text = "退款中"
                    }
                    1 -> {
                        refundTv.text = "退款成功"
                    }
                    else -> {
                        // If either flag is 0 the label is hidden, but its text is assigned
                        // anyway.
                        if (item.ifCanReturn == 0 || item.allowRefund == 0) {
                            refundTv.gone()
                        }
                        refundTv.text = "申请退款"
                    }
                }
            }


        }

    }


    /**
     * 设置申请退款底部颜色
     */
    private fun setRefundColor(bean: OrderSubBean, view: TextView) {
        // Orange only for a refund in progress (returnOrderStatus 0) on a line that is not
        // closed-and-unpaid; grey for every other case, including refunded and apply-for-refund.
        val color = if (bean.orderStatus == OrderType.CLOSED.type && isNoPayStatus) {
            //已关闭
            Color.parseColor("#AAAAAA")
        } else {
            if (bean.returnOrderStatus == 0) {
                Color.parseColor("#FF990F")
            } else {
                Color.parseColor("#AAAAAA")
            }
        }

        // White outlined background with 10 dp corners and a 1 dp stroke in the same colour as the
        // text.
        val drawable = DrawableCreator.Builder()
                .setCornersRadius(context.dpToPx(10f).toFloat())
                .setSolidColor(Color.WHITE)
                .setStrokeWidth(context.dpToPx(1).toFloat())
                .setStrokeColor(color)
                .build()
        view.setTextColor(color)
        view.background = drawable
    }

}
