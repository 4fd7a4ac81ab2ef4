/*
 * Binds each average-completion item to a row with its title, its rate as percent text and a
 * progress bar.
 */
package com.cynelin.cosmetology.modular_plan.adapter

import android.widget.ProgressBar
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.cynelin.cosmetology.modular_plan.R
import com.cynelin.cosmetology.modular_plan.bean.PlanAvgCompleteBean

/**
 * Average completion rates of a plan, each with a bar.
 */
class AvgCompleteAdapter(data: MutableList<PlanAvgCompleteBean>) :
    BaseQuickAdapter<PlanAvgCompleteBean, BaseViewHolder>(R.layout.modular_plan_item_avg_complete, data) {
    override fun convert(holder: BaseViewHolder, item: PlanAvgCompleteBean) {
        holder.setText(R.id.titleTv, item.title)
            .setText(R.id.rateTv, "${item.rate}%")
        // The same rate drives both the text and the bar: rate 75 shows 75% and sets progress to
        // 75.
        holder.getView<ProgressBar>(R.id.rateBar).progress = item.rate
    }
}
