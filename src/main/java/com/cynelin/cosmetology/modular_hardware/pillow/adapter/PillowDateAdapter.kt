package com.cynelin.cosmetology.modular_hardware.pillow.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.cynelin.cosmetology.modular_hardware.R
import com.cynelin.cosmetology.modular_hardware.bean.SleepCalendarBean

/**
 * One row per sleep report of a day: its time, the problem and normal counts, the collect mark.
 */
class PillowDateAdapter(data: MutableList<SleepCalendarBean>) :
    BaseQuickAdapter<SleepCalendarBean, BaseViewHolder>(R.layout.modular_hardware_fatresult_layout_list, data) {
    override fun convert(holder: BaseViewHolder, item: SleepCalendarBean) {
        holder.setText(R.id.tv_fatresult_time, item.createTimeStr)
            .setText(R.id.tv_problom_numb, item.questionCount.toString())
            .setText(R.id.tv_nomal_numb, item.normalCount.toString())
            .setVisible(R.id.im_result, item.isCollect)
    }
}
