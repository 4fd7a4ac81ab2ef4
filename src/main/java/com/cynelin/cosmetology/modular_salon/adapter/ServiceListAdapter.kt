/*
 * Binds each ScheduleRecordBean to the schedule record list item, filling in the time range with
 * duration, the store name and the date with weekday. The contact, map and status parts of that
 * layout are hidden.
 */
package com.cynelin.cosmetology.modular_salon.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.cynelin.cosmetology.modular_base.util2.DateUtil
import com.cynelin.cosmetology.modular_salon.R
import com.cynelin.cosmetology.modular_salon.util.DateFormatter
import com.cynelin.cosmetology.modular_salon_export.bean.ScheduleRecordBean

/**
 * 服务单（已完成的服务）
 */
class ServiceListAdapter :
    BaseQuickAdapter<ScheduleRecordBean, BaseViewHolder>(R.layout.modular_salon_schedule_record_list_item) {
    override fun convert(holder: BaseViewHolder, item: ScheduleRecordBean) {
        // Start and end use the same HH:mm pattern, so a service from 10:00 to 11:30 reads "10:00
        // - 11:30" followed by the bracketed duration.
        val startTimeStr = DateUtil.formatTimestamp(item.serviceStartTime, "HH:mm")
        val endTimeStr = DateUtil.formatTimestamp(item.serviceEndTime, "HH:mm")
        // The hour figure and its rounding come from DateFormatter.durationHours, and this line
        // only wraps it as "(…小时)".
        val duration = "(" + DateFormatter.durationHours(item.serviceStartTime, item.serviceEndTime) + "小时)"
        // The setGone calls run on every bind, so a recycled holder can never show those three
        // parts.
        holder.setText(R.id.timeTv, "$startTimeStr - $endTimeStr $duration")
            .setText(R.id.storeNameTv, item.departmentName)
            .setText(
                R.id.dateTv,
                "${DateUtil.formatTimestamp(item.serviceStartTime, "yyyy/MM/dd")} (${DateFormatter.weekdayOf(item.serviceStartTime)})"
            )
            .setGone(R.id.connectLayout, true)
            .setGone(R.id.mapLayout, true)
            .setGone(R.id.statusTv, true)
    }
}
