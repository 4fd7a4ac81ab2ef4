/*
 * Lists one order's parcels, one row each, showing the carrier and tracking code, the text and
 * time of the first tracking entry, and a signed-for or in-delivery label.
 */
package com.cynelin.cosmetology.modular_mall.orderlist.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.cynelin.cosmetology.modular_mall.R
import com.cynelin.cosmetology.modular_mine_export.bean.OrderLogisticsBean

class OrderMultiLogisticsAdapter : BaseQuickAdapter<OrderLogisticsBean, BaseViewHolder>(R.layout.modular_mall_item_order_multi_logistics) {

    override fun convert(holder: BaseViewHolder, item: OrderLogisticsBean) {
        // Parcels are numbered from 1, so position 0 shows parcel 1. A missing result or list
        // leaves the texts null, and any status other than 1 reads as in delivery.
        holder.setText(R.id.bagNumTv, "包裹${holder.adapterPosition + 1}")
            .setText(R.id.logisticsCodeTv, "${item.companyName}：${item.logisticsCode}")
            .setText(R.id.descTv, item.result?.list?.firstOrNull()?.remark)
            .setText(R.id.timeTv, item.result?.list?.firstOrNull()?.datetime)
            .setText(R.id.statusTv, if(item.result?.status == 1) "已签收" else "配送中")
    }
}
