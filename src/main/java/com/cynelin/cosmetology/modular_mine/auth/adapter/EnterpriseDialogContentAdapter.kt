/*
 * Binds one industry per row: the name in the accent color when isSelect is set and black
 * otherwise, plus a check icon shown only for the selected row. When hidden, the icon is set
 * invisible, so it keeps its space.
 */
package com.cynelin.cosmetology.modular_mine.auth.adapter

import android.graphics.Color
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.cynelin.cosmetology.modular_mine.R
import com.cynelin.cosmetology.modular_mine.auth.bean.IndustryItem

/**
 * The industries of one level; the chosen one is marked.
 */
class EnterpriseDialogContentAdapter :
    BaseQuickAdapter<IndustryItem, BaseViewHolder>(R.layout.modular_mine_item_industry_content) {
    override fun convert(holder: BaseViewHolder, item: IndustryItem) {
        holder.setText(R.id.nameTv, item.name)
            .setTextColor(R.id.nameTv, if (item.isSelect) Color.parseColor("#FF5B59DF") else Color.BLACK)
            .setVisible(R.id.chooseIv, item.isSelect)
    }
}
