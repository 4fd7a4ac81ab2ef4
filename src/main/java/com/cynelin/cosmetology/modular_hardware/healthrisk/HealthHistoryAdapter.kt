/*
 * Binds each RiskHistory into one list row. The hidden-risk indicators are joined into a subtitle,
 * and the risk count decides whether the count views or the no-risk view show.
 */
package com.cynelin.cosmetology.modular_hardware.healthrisk

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.cynelin.cosmetology.modular_hardware.R
import com.cynelin.cosmetology.modular_hardware.healthrisk.bean.RiskHistory

class HealthHistoryAdapter :
    BaseQuickAdapter<RiskHistory, BaseViewHolder>(R.layout.modular_hardware_item_health_risk_history) {
    override fun convert(holder: BaseViewHolder, item: RiskHistory) {
        val sb = StringBuilder()
        item.run {
            hiddenRiskList.forEachIndexed { index, bean ->
                sb.append(bean.riskIndicators)
                // Adds a comma after every indicator but the last, so indicators A, B and C give
                // "A,B,C". An empty list gives an empty subtitle.
                sb.append(if (index == hiddenRiskList.size - 1) "" else ",")
            }
        }
        // A negative riskNumber shows none of these three views, since it is neither above zero
        // nor equal to zero.
        holder.setVisible(R.id.riskTitleTv, item.riskNumber > 0)
            .setVisible(R.id.riskNumTv, item.riskNumber > 0)
            .setVisible(R.id.noRiskTv, item.riskNumber == 0)
            .setText(R.id.riskNumTv, "${item.riskNumber}项")
            .setText(R.id.time1Tv, item.reportEndTime)
            .setText(R.id.time2Tv, item.reportBeginTime)
            .setText(R.id.riskSubTitleTv, sb.toString())
    }
}
