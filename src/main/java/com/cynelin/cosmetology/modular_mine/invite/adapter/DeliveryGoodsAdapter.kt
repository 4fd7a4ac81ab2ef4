/*
 * Binds one picked-up prize to each row of the list. The text fields are set in one chained call,
 * and then the image is loaded into goodsIv.
 */
package com.cynelin.cosmetology.modular_mine.invite.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.cynelin.cosmetology.modular_base.util2.ImageLoader
import com.cynelin.cosmetology.modular_mine.R
import com.cynelin.cosmetology.modular_mine.bean.DeliveryGoodsBean

/**
 * Picked-up prizes: name, count, freight and whether they were shipped (status 1 = waiting).
 */
class DeliveryGoodsAdapter(data: MutableList<DeliveryGoodsBean>) :
    BaseQuickAdapter<DeliveryGoodsBean, BaseViewHolder>(R.layout.modular_mine_item_delivery_goods, data) {
    override fun convert(holder: BaseViewHolder, item: DeliveryGoodsBean) {
        // Only status 1 reads 待发货; any other value reads 已发货. The count and freight are printed as
        // the bean holds them, so pickCount 2 shows as x2.
        holder.setText(R.id.goodNameTv, item.itemName)
            .setText(R.id.goodNumbTv, "x${item.pickCount}")
            .setText(R.id.freightTv, "运费：￥${item.freight}")
            .setText(R.id.statusTv, if (item.status == 1) "待发货" else "已发货")
            .setText(R.id.timeTv, item.createTime)
        ImageLoader.loadRoundedImage(holder.getView(R.id.goodsIv), item.itemImage, 20)
    }
}
