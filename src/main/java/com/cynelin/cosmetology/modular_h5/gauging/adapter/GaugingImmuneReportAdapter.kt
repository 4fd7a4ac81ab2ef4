/*
 * Binds each tip's title and content, hiding the content and labelling the arrow to expand while
 * isOpen is false; a change to isOpen shows once the row is rebound.
 */
package com.cynelin.cosmetology.modular_h5.gauging.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.cynelin.cosmetology.modular_h5.R
import com.cynelin.cosmetology.modular_h5.gauging.bean.Tips

/**
 * Report tips; a tapped tip opens its content.
 */
class GaugingImmuneReportAdapter(data: MutableList<Tips>) :
    BaseQuickAdapter<Tips, BaseViewHolder>(R.layout.modular_h5_item_gauging_tips, data) {

    override fun convert(holder: BaseViewHolder, item: Tips) {
        holder.setText(R.id.tipsTitleTv, item.title)
            .setText(R.id.tipsContentTv, item.content)
            .setGone(R.id.tipsContentTv, !item.isOpen)
            .setText(R.id.tipsArrowTv, if (item.isOpen) "收起" else "展开")
    }
}
