package com.cynelin.cosmetology.modular_debug.debug

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.cynelin.cosmetology.modular_debug.R

/**
 * One row per setting: its name and the value that will be saved.
 */
class DebugConfigAdapter(data: MutableList<DebugConfigItem>) :
    BaseQuickAdapter<DebugConfigItem, BaseViewHolder>(R.layout.modular_debug_item_debug_config, data) {

    override fun convert(holder: BaseViewHolder, item: DebugConfigItem) {
        holder.setText(R.id.nameTv, item.name)
        holder.setText(R.id.valueTv, item.value)
    }
}
