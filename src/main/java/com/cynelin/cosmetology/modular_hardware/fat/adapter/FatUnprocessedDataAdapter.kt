/*
 * Lists weight readings not yet handled, with multiple selection kept as a list of adapter
 * positions. Selected rows get a tinted rounded background and the rest a plain one, and the time
 * labels are relative to today.
 */
package com.cynelin.cosmetology.modular_hardware.fat.adapter

import android.graphics.Color
import android.widget.FrameLayout
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.cynelin.cosmetology.modular_base.ktx.ext.dp
import com.cynelin.cosmetology.modular_base.util2.DateUtil
import com.cynelin.cosmetology.modular_hardware.R
import com.calrovia.ble.bean.WeightData_A3
import com.noober.background.drawable.DrawableCreator
import java.util.Date

class FatUnprocessedDataAdapter :
    BaseQuickAdapter<WeightData_A3, BaseViewHolder>(R.layout.modular_hardware_item_fat_unprocess_data){

    /**
     * Adapter positions of the selected rows, added and removed by callers. Nothing here rebinds
     * rows, so callers must notify the adapter after changing this list.
     */
    val posList: MutableList<Int> = mutableListOf()

    override fun convert(holder: BaseViewHolder, item: WeightData_A3) {
        // utc is treated as seconds and scaled to milliseconds, e.g. 1600000000 becomes
        // 1600000000000.
        holder.setText(R.id.timeTv, handleTime(item.utc * 1000))
            .setText(R.id.weightTv, "${item.weight} kg")
        val container: FrameLayout = holder.getView(R.id.container)
        // Both branches set the background, so a recycled view does not carry over the selection
        // state of another row.
        if (posList.contains(holder.adapterPosition)){
            container.background = DrawableCreator.Builder()
                .setSolidColor(Color.parseColor("#ECECFC"))
                .setCornersRadius(context.dp(4f).toFloat())
                .build()
        } else {
            container.background = DrawableCreator.Builder()
                .setSolidColor(Color.parseColor("#F8F9FA"))
                .setCornersRadius(context.dp(4f).toFloat())
                .build()
        }

    }

    private fun handleTime(time: Long): String{
        // Same ladder as the processed list: offsets 0, -1 and -2 are tried in order and the first
        // match wins; otherwise the label is a yyyy/MM/dd date.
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
