/*
 * Binds each average-consumption item to a row with its title and value. The value is shown
 * exactly as the bean gives it, with no unit or formatting added.
 */
package com.cynelin.cosmetology.modular_plan.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.cynelin.cosmetology.modular_plan.R
import com.cynelin.cosmetology.modular_plan.bean.PlanAvgConsumeBean

/**
 * Average daily amounts of a plan.
 */
class AvgConsumeAdapter(data: MutableList<PlanAvgConsumeBean>) :
    BaseQuickAdapter<PlanAvgConsumeBean, BaseViewHolder>(R.layout.modular_plan_item_avg_consume, data) {
    override fun convert(holder: BaseViewHolder, item: PlanAvgConsumeBean) {
        holder.setText(R.id.titleTv, item.title)
            .setText(R.id.valueTv, item.value)
    }
}
