/*
 * Lists the introduction tips as plain strings and numbers each row by its layout position plus
 * one, so the first tip shows 1.
 */
package com.cynelin.cosmetology.modular_h5.gauging.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.cynelin.cosmetology.modular_h5.R

/**
 * Numbered tips of a quiz introduction.
 */
class GaugingIntroductionAdapter(data: MutableList<String>) :
    BaseQuickAdapter<String, BaseViewHolder>(R.layout.modular_h5_item_gauging_introduction, data) {

    override fun convert(holder: BaseViewHolder, item: String) {
        holder.setText(R.id.numberTv, "${holder.layoutPosition + 1}")
            .setText(R.id.tipsTv, item)
    }
}
