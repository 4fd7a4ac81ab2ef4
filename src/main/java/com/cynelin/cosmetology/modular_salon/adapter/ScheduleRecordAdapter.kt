/*
 * Binds one booking row per record: a time range with its length in hours, the store name, the
 * date with its weekday, and a status badge. The status comes from the constructor, not from each
 * record, so one adapter instance shows a single list kind. Every row in it gets the same end-time
 * rule, the same link visibility and the same badge.
 */
package com.cynelin.cosmetology.modular_salon.adapter

import android.graphics.Color
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.cynelin.cosmetology.modular_base.ktx.ext.dp
import com.cynelin.cosmetology.modular_base.ktx.ext.hide
import com.cynelin.cosmetology.modular_base.ktx.ext.show
import com.cynelin.cosmetology.modular_base.util2.DateUtil
import com.cynelin.cosmetology.modular_salon.R
import com.cynelin.cosmetology.modular_salon.bean.ScheduleListStatus
import com.cynelin.cosmetology.modular_salon.util.DateFormatter
import com.cynelin.cosmetology.modular_salon_export.bean.ScheduleRecordBean
import com.noober.background.drawable.DrawableCreator

/**
 * scheduleListStatus is compared against ScheduleListStatus type values and stays fixed for the
 * adapter's life.
 */
class ScheduleRecordAdapter(private val scheduleListStatus: Int) :
    BaseQuickAdapter<ScheduleRecordBean, BaseViewHolder>(R.layout.modular_salon_schedule_record_list_item) {

    override fun convert(holder: BaseViewHolder, item: ScheduleRecordBean) {
        // As on the detail page, one minute (60,000 ms) is added to the end stamp of unfinished
        // bookings before formatting and before the duration is computed. For example, an end of
        // 10:59 with a start of 9:00 shows "09:00 - 11:00" and the duration is worked out from
        // 11:00.
        val endTime = if (scheduleListStatus == ScheduleListStatus.FINISHED.type) item.serviceEndTime
        else item.serviceEndTime + 1 * 60 * 1000
        val startTimeStr =
            DateUtil.formatTimestamp(item.serviceStartTime, "HH:mm")
        val endTimeStr =
            DateUtil.formatTimestamp(endTime, "HH:mm")
        // The hour count uses the adjusted end, so it agrees with the end time shown rather than
        // with the raw stamp.
        val duration = "(" + DateFormatter.durationHours(item.serviceStartTime, endTime) + "小时)"
        // The connect and map layouts are gone for every list kind except the waiting one. The
        // date line is the start stamp as yyyy/MM/dd followed by its weekday in brackets.
        holder.setText(R.id.timeTv, "$startTimeStr - $endTimeStr $duration")
            .setText(R.id.storeNameTv, item.departmentName)
            .setGone(R.id.connectLayout, scheduleListStatus != ScheduleListStatus.WAITING.type)
            .setGone(R.id.mapLayout, scheduleListStatus != ScheduleListStatus.WAITING.type)
            .setText(
                R.id.dateTv,
                "${
                    DateUtil.formatTimestamp(
                        item.serviceStartTime,
                        "yyyy/MM/dd"
                    )
                } (${DateFormatter.weekdayOf(item.serviceStartTime)})"
            )

        val statusTv = holder.getView<TextView>(R.id.statusTv)
        // Waiting rows get a primary-colour badge with 4dp corners and white text. Cancelled
        // (USELESS) rows get a light grey badge with greyed text. Any other kind hides the badge.
        // show() is called in each visible branch because a recycled view may still be hidden.
        when (scheduleListStatus) {
            ScheduleListStatus.WAITING.type -> {
                statusTv.show()
                statusTv.background = DrawableCreator.Builder()
                    .setSolidColor(ContextCompat.getColor(context, R.color.colorPrimary))
                    .setCornersRadius(dp(context, 4).toFloat())
                    .build()
                statusTv.setTextColor(Color.WHITE)
                statusTv.text = "待服务"
            }
            ScheduleListStatus.USELESS.type -> {
                statusTv.show()
                statusTv.background = DrawableCreator.Builder()
                    .setSolidColor(Color.parseColor("#F5F6F8"))
                    .setCornersRadius(dp(context, 4).toFloat())
                    .build()
                statusTv.setTextColor(ContextCompat.getColor(context, R.color.colorUnEnable))
                statusTv.text = "已取消"
            }
            else -> {
                statusTv.hide()
            }
        }
    }
}
