package com.cynelin.cosmetology.modular_main.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.cynelin.cosmetology.modular_main.R
import com.cynelin.cosmetology.modular_main_export.bean.PointBean

/**
 * The indicators of one group; im_follow shows delete on a selected point and add on the others.
 */
class PointSubAdapter(data: MutableList<PointBean>?) :
    BaseQuickAdapter<PointBean, BaseViewHolder>(R.layout.modular_main_follow_list_edit_item, data) {

    override fun convert(holder: BaseViewHolder, item: PointBean) {
        holder.setText(R.id.tv_follow_type, item.name)
        holder.setBackgroundResource(
            R.id.im_follow,
            if (item.isSelected) R.drawable.ic_edit_point_delete else R.drawable.ic_edit_point_add
        )
    }
}
