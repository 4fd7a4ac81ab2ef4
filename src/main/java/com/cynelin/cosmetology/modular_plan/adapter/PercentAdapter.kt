/*
 * Shows a list of strings as choices and colours the row at selectedPosition. That row gets white
 * text on selectedColor, and every other row gets dark text on a light background.
 */
package com.cynelin.cosmetology.modular_plan.adapter

import android.graphics.Color
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.cynelin.cosmetology.modular_plan.R

/**
 * A row of choices (percentages, test results); the one at [selectedPosition] is filled with
 * [selectedColor].
 */
class PercentAdapter(data: List<String>, private val selectedColor: Int = Color.parseColor("#FF5B59DF")) :
    BaseQuickAdapter<String, BaseViewHolder>(R.layout.modular_plan_item_percent, data.toMutableList()) {

    /**
     * The value -1 matches no row, so nothing is highlighted at first. convert reads this only
     * while binding, so callers must refresh the rows after changing it.
     */
    var selectedPosition = -1

    override fun convert(holder: BaseViewHolder, item: String) {
        // Matching is by layout position, not by string, so duplicate strings can be told apart.
        val selected = holder.layoutPosition == selectedPosition
        holder.setText(R.id.percentTv, item)
            .setTextColor(R.id.percentTv, if (selected) Color.WHITE else Color.parseColor("#FF1C1C1F"))
            .setBackgroundColor(R.id.percentTv, if (selected) selectedColor else Color.parseColor("#FFF8F9FA"))
    }
}
