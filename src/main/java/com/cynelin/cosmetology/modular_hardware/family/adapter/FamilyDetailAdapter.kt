package com.cynelin.cosmetology.modular_hardware.family.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.cynelin.cosmetology.modular_hardware.R
import com.cynelin.cosmetology.modular_hardware.family.bean.FamilyReportItem

/**
 * A family member's report cards: the kind of report, the latest report's date and the score.
 */
class FamilyDetailAdapter : BaseQuickAdapter<FamilyReportItem, BaseViewHolder>(R.layout.modular_hardware_item_family_report) {
    override fun convert(holder: BaseViewHolder, item: FamilyReportItem) {
        holder.setText(R.id.titleTv, if (item.type == 1) "睡眠报告" else "体脂报告")
            .setText(R.id.timeTv, item.recordList.firstOrNull()?.createTimeStr ?: "")
            .setText(R.id.scoreTv, item.bodyScore.toString())
    }
}
