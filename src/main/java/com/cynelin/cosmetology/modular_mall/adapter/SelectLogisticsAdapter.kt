/*
 * Shows each logistics company name as one row, using the string itself as the row's text.
 */
package com.cynelin.cosmetology.modular_mall.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.cynelin.cosmetology.modular_mall.R

/**
 * 退货物流公司列表
 */
class SelectLogisticsAdapter(data: MutableList<String>) :
    BaseQuickAdapter<String, BaseViewHolder>(R.layout.modular_mall_item_select_logistics, data) {
    /**
     * The item is the display string; the data carries no id.
     */
    override fun convert(holder: BaseViewHolder, item: String) {
        holder.setText(R.id.nameTv, item)
    }
}
