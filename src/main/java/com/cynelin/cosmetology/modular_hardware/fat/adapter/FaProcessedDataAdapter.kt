/*
 * Binds each ProcessedDataBean to one list row: a relative time label, the weight with a kg
 * suffix, and a status text picked from dataStatus.
 */
package com.cynelin.cosmetology.modular_hardware.fat.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.cynelin.cosmetology.modular_base.util2.DateUtil
import com.cynelin.cosmetology.modular_hardware.R
import com.cynelin.cosmetology.modular_hardware.fat.bean.ProcessedDataBean
import java.util.Date

class FaProcessedDataAdapter : BaseQuickAdapter<ProcessedDataBean, BaseViewHolder>(
    R.layout.modular_hardware_item_fat_processed_data) {
    override fun convert(holder: BaseViewHolder, item: ProcessedDataBean) {
        holder.setText(R.id.timeTv, handleTime(item.createTime))
            .setText(R.id.weightTv, "${item.weight} kg")
            .setText(
                R.id.statusTv, when(item.dataStatus){
                    1 -> "本人已领取"
                    2 -> "已分配给成员"
                    3 -> "已忽略"
                    else -> ""
                }
        )
    }

    private fun handleTime(time: Long): String{
        // The checks run in order with offsets 0, -1 and -2, and the first match wins; a time that
        // matches none of them falls through to a yyyy/MM/dd date.
        return if (DateUtil.isWithinDays(Date(time), 0)){
            DateUtil.formatTimestamp(time, "HH:mm:ss")
        } else if (DateUtil.isWithinDays(Date(time), -1)){
            "昨天"
        } else if (DateUtil.isWithinDays(Date(time), -2)){
            "前天"
        } else {
            DateUtil.formatTimestamp(time, "yyyy/MM/dd")
        }
    }
}
