/*
 * Binds each Analysis into one list row that shows its description, its project text and a status
 * badge. The badge label and fill colour come from riskLevel. The badge is drawn on a drawable
 * with 4dp rounded corners that is built fresh on every bind.
 */
package com.cynelin.cosmetology.modular_hardware.healthrisk

import android.graphics.Color
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.cynelin.cosmetology.modular_base.ktx.ext.dpToPx
import com.cynelin.cosmetology.modular_hardware.R
import com.cynelin.cosmetology.modular_hardware.healthrisk.bean.Analysis
import com.noober.background.drawable.DrawableCreator

class HealthProblemAdapter :
    BaseQuickAdapter<Analysis, BaseViewHolder>(R.layout.modular_hardware_item_health_risk_problem) {
    override fun convert(holder: BaseViewHolder, item: Analysis) {
        val tvStatus: TextView = holder.getView(R.id.statusTv)
        val drableBuilder = DrawableCreator.Builder().setCornersRadius(dpToPx(context, 4).toFloat())
        // Level 1 gives 高 and level 2 gives 中. Any other value, including 0, falls to 低.
        when (item.riskLevel) {
            1 -> {
                tvStatus.text = "高"
                drableBuilder.setSolidColor(Color.parseColor("#FA6400"))
            }
            2 -> {
                tvStatus.text = "中"
                drableBuilder.setSolidColor(Color.parseColor("#6236FF"))
            }
            else -> {
                tvStatus.text = "低"
                drableBuilder.setSolidColor(Color.parseColor("#83D965"))
            }
        }
        // A new background is set on every bind, so a recycled row never keeps the previous item's
        // colour.
        tvStatus.background = drableBuilder.build()
        holder.setText(R.id.riskDescTv, item.riskDescription)
            .setText(R.id.descTv, item.riskProject)
    }
}
