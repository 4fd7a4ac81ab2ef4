/*
 * Binds one time slot of a scheduling list, showing its hour and minute and drawing a selection
 * pill. Disabled slots are greyed with no background. Selected slots get a primary-colour
 * background whose corners are flattened wherever a neighbouring slot is also selected, so a run
 * of selected slots reads as one joined bar. The shape depends on the neighbours' isSelect, read
 * from data at bind time. A selection change therefore only reshapes a neighbour once that
 * neighbour is rebound too.
 */
package com.cynelin.cosmetology.modular_salon.adapter

import android.annotation.SuppressLint
import android.graphics.Color
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.cynelin.cosmetology.modular_base.ktx.ext.dp
import com.cynelin.cosmetology.modular_salon.R
import com.cynelin.cosmetology.modular_salon.bean.ScheduleTimeBean
import com.noober.background.drawable.DrawableCreator

class SchedulingTimeAdapter :
    BaseQuickAdapter<ScheduleTimeBean, BaseViewHolder>(R.layout.modular_salon_scheduling_time_list_item) {
    @SuppressLint("SetTextI18n")
    override fun convert(holder: BaseViewHolder, item: ScheduleTimeBean) {
        val boldTitleTv = holder.getView<TextView>(R.id.boldTitleTv)

        // Only the first two parts of value are kept, so "09:30:00" shows as "09:30". value must
        // contain at least one colon, otherwise split[1] is out of range.
        val split = item.value.split(":")
        boldTitleTv.text = "${split[0]}:${split[1]}"

        if (item.disabled) {
            boldTitleTv.background = null
            boldTitleTv.setTextColor(ContextCompat.getColor(context, R.color.colorUnEnable))
        } else {
            val radius = dp(context, 25).toFloat()
            var topLeft: Float = radius
            var topRight: Float = radius
            var bottomRight: Float = radius
            var bottomLeft: Float = radius

            when (item.isSelect) {
                true -> {
                    boldTitleTv.setTextColor(Color.WHITE)

                    // For example, with slots 2, 3 and 4 selected, slot 2 flattens its right
                    // corners, slot 3 all four, and slot 4 its left ones. A lone selected slot, or
                    // the only item in a one-item list, keeps every corner at 25dp. The first and
                    // last slots look only at their single neighbour.
                    if (holder.adapterPosition == 0 && data.size > 1) {
                        //首个
                        if (data[1].isSelect) {
                            bottomRight = 0F
                            topRight = 0F
                        }
                    } else if (holder.adapterPosition == data.size - 1 && data.size > 1) {
                        //末尾
                        if (data[data.size - 2].isSelect) {
                            topLeft = 0F
                            bottomLeft = 0F
                        }
                    } else {
                        // Middle slots check each side separately, so a slot can lose its left
                        // side, its right side or both.
                        if (holder.adapterPosition > 0 && data[holder.adapterPosition - 1].isSelect) {
                            //上一项已选中
                            topLeft = 0F
                            bottomLeft = 0F
                        }
                        if (holder.adapterPosition < data.size - 1 && data[holder.adapterPosition + 1].isSelect) {
                            //下一项已选中
                            bottomRight = 0F
                            topRight = 0F
                        } else if (holder.adapterPosition == 0 && data.size > 1 && data[1].isSelect) {
                            //首个 && 下一项已选
                            topLeft = 0F
                            bottomLeft = 0F
                            topRight = 0F
                            bottomRight = 0F
                        }
                    }

                    boldTitleTv.background = DrawableCreator.Builder()
                        .setSolidColor(ContextCompat.getColor(context, R.color.colorPrimary))
                        .setCornersRadius(bottomLeft, bottomRight, topLeft, topRight)
                        .build()
                }
                false -> {
                    boldTitleTv.background = null
                    boldTitleTv.setTextColor(ContextCompat.getColor(context, R.color.colorBlack))
                }
            }
        }

    }
}
