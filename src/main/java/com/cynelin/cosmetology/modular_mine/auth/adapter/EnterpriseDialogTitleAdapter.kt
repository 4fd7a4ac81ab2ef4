/*
 * Binds each level tab: the selected tab is black with its underline shown, and the others are
 * gray with the underline invisible but still taking its space.
 */
package com.cynelin.cosmetology.modular_mine.auth.adapter

import android.graphics.Color
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.cynelin.cosmetology.modular_mine.R
import com.cynelin.cosmetology.modular_mine.auth.bean.IndustryTitle

/**
 * The level tabs of the industry picker; the current level is black and bold.
 */
class EnterpriseDialogTitleAdapter :
    BaseQuickAdapter<IndustryTitle, BaseViewHolder>(R.layout.modular_mine_item_industry_title) {
    override fun convert(holder: BaseViewHolder, item: IndustryTitle) {
        holder.setText(R.id.titleTv, item.title)
            .setTextColor(R.id.titleTv, if (item.isSelect) Color.BLACK else Color.parseColor("#FFA6A6A6"))
            .setVisible(R.id.lineView, item.isSelect)
    }
}
