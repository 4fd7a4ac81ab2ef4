/*
 * Binds each sleep report to a row with its date text, its score and whether it is picked for
 * comparison.
 */
package com.cynelin.cosmetology.modular_hardware.pillow.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.cynelin.cosmetology.modular_hardware.R
import com.cynelin.cosmetology.modular_hardware.bean.ReportListBean

/**
 * Sleep reports to pick two from for comparison: date, score and the pick mark.
 */
class ReportListAdapter : BaseQuickAdapter<ReportListBean, BaseViewHolder>(R.layout.modular_hardware_item_report_list) {
    override fun convert(holder: BaseViewHolder, item: ReportListBean) {
        holder.setText(R.id.timeTv, item.createTimeStr)
            .setText(R.id.scoreTv, item.sleepScore.toString())
        // The pick mark follows the image view's selected state, so rebinding a row after
        // isSelected changes updates it.
        holder.getView<android.widget.ImageView>(R.id.selectIv).isSelected = item.isSelected
    }
}
