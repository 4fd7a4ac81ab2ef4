/*
 * Binds each ScheduleServiceWarp to a row showing its name and a count followed by its unit.
 */
package com.cynelin.cosmetology.modular_salon.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.cynelin.cosmetology.modular_salon.R
import com.cynelin.cosmetology.modular_salon.bean.ScheduleServiceWarp

/**
 * 服务单的服务内容
 */
class ScheduleServiceAdapter :
    BaseQuickAdapter<ScheduleServiceWarp, BaseViewHolder>(R.layout.modular_salon_schedule_service_item) {
    override fun convert(holder: BaseViewHolder, item: ScheduleServiceWarp) {
        // A null unit falls back to "次", so count 3 with no unit shows "3次".
        holder.setText(R.id.nameTv, item.name)
            .setText(R.id.countTv, "${item.count}${item.unit ?: "次"}")
    }
}
