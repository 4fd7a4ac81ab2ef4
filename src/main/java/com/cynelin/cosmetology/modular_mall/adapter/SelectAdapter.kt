/*
 * Binds each bottom-dialog option to its row: the title text, and a checked or unchecked icon
 * chosen from isSelect.
 */
package com.cynelin.cosmetology.modular_mall.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.cynelin.cosmetology.modular_mall.R
import com.cynelin.cosmetology.modular_mall.bean.DialogSelectBean

/**
 * 底部选择框的选项，选中项显示勾选
 */
class SelectAdapter(data: MutableList<DialogSelectBean>) :
    BaseQuickAdapter<DialogSelectBean, BaseViewHolder>(R.layout.modular_mall_item_dialog_select, data) {
    /**
     * Sets both views on every bind, so a recycled row never keeps the icon from its earlier item.
     */
    override fun convert(holder: BaseViewHolder, item: DialogSelectBean) {
        holder.setText(R.id.titleTv, item.title)
            .setImageResource(
                R.id.selectIv,
                if (item.isSelect) R.drawable.modular_mall_ic_select_yes else R.drawable.modular_mall_ic_select_no
            )
    }
}
