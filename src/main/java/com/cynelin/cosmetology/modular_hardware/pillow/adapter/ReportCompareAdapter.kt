/*
 * Binds rows of a two-column report comparison list, using a header layout and a normal layout
 * registered by item type. Header rows only show the two values. Normal rows show a bold title and
 * two values on a background that alternates by list index, and the "睡眠评分" row uses larger,
 * score-colored values.
 */
package com.cynelin.cosmetology.modular_hardware.pillow.adapter

import android.graphics.Color
import android.widget.TextView
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.cynelin.cosmetology.modular_hardware.R
import com.cynelin.cosmetology.modular_hardware.bean.ReportCompareItemBean

class ReportCompareAdapter : BaseMultiItemQuickAdapter<ReportCompareItemBean, BaseViewHolder>(null) {

    companion object {
        const val TYPE_HEADER = 0
        const val TYPE_NORMAL = 1
    }

    init {
        addItemType(TYPE_HEADER, R.layout.modular_hardware_item_report_compare_list_header)
        addItemType(TYPE_NORMAL, R.layout.modular_hardware_item_report_compare_list_normal)
    }

    // Text color by score range
    fun scoreTextColor(score: Int): Int {
        // Checked from the highest threshold down, so 95 gets the first color, 85 and 65 both get
        // the shared middle color, and 59 falls to the last.
        return when {
            score >= 90 -> {
                Color.parseColor("#19b592")
            }
            score >= 80 -> {
                Color.parseColor("#FF4E58EA")
            }
            score >= 60 -> {
                Color.parseColor("#FF4E58EA")
            }
            else -> {
                Color.parseColor("#FFC61655")
            }
        }
    }

    override fun convert(holder: BaseViewHolder, item: ReportCompareItemBean) {
        // indexOf returns the first equal element, so equal duplicate items get the same shade;
        // index 0 is tinted and index 1 is white.
        val itemBackgroundColor = if (data.indexOf(item) % 2 == 0) {
            Color.parseColor("#085B59DF")
        } else {
            Color.WHITE
        }
        when {
            // Any type other than TYPE_NORMAL is bound as a header.
            holder.itemViewType != TYPE_NORMAL -> {
                holder.setText(R.id.dateOne, item.valueOne)
                holder.setText(R.id.dateTwo, item.valueTwo)
            }
            else -> {
                // These values are applied on every bind, so a recycled view that last showed the
                // score row returns to 15 and the default color.
                var sizeOne = 15f
                var textColorOne = context.resources.getColor(R.color.color_FF1C1C1F)
                var textColorTwo = context.resources.getColor(R.color.color_FF1C1C1F)
                when(item.title) {
                    "睡眠评分" -> {
                        sizeOne = 18f
                        // Here both values must be whole-number strings, since String.toInt throws
                        // otherwise.
                        textColorOne = scoreTextColor(item.valueOne.toInt())
                        textColorTwo = scoreTextColor(item.valueTwo.toInt())
                    }
                    else -> {}
                }

                //title
                holder.getView<TextView>(R.id.title).run {
                    paint.isFakeBoldText = true
                    text = item.title
                }

                //valueOne
                holder.getView<TextView>(R.id.valueOne).run {
                    text = item.valueOne
                    textSize = sizeOne
                    setTextColor(textColorOne)
                }
                //valueTwo
                holder.getView<TextView>(R.id.valueTwo).run {
                    text = item.valueTwo
                    textSize = sizeOne
                    setTextColor(textColorTwo)
                }
                // Only normal rows receive the alternating background.
                holder.itemView.setBackgroundColor(itemBackgroundColor)
            }
        }

    }
}
