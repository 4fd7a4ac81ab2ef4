/*
 * Renders each PlanHistoryBean as a history row with the formatted date range, the plan name and a
 * status label whose gradient background depends on status. Recycled rows keep their old views, so
 * every bind sets the label's text and background again, whatever the status.
 */
package com.cynelin.cosmetology.pplan.adapter

import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.cynelin.cosmetology.R
import com.cynelin.cosmetology.bean.plan.PlanHistoryBean
import com.cynelin.cosmetology.ktx.ext.dpToPx
import com.cynelin.cosmetology.util.DateUtils

class HistoryDetailAdapter(data: List<PlanHistoryBean>) : BaseQuickAdapter<PlanHistoryBean, BaseViewHolder>(R.layout.item_plan_history_detail, data) {
    override fun convert(helper: BaseViewHolder, item: PlanHistoryBean) {
        // Both dates go through DateUtils.formatDate with the same pattern and are joined by " 至
        // ".
        helper.setText(R.id.dateTv, DateUtils.formatDate(item.startDate, "YYYY-MM-dd")+ " 至 "+ DateUtils.formatDate(item.endDate, "YYYY-MM-dd"))
            .setText(R.id.titleTv, item.planName)
        val statusTv = helper.getView<TextView>(R.id.statusTv)
        // radius is 4 dp converted to pixels and is used for the corner radii below.
        val radius = mContext.dpToPx(4)
        var gd : GradientDrawable? = null
        // Only finished plans (status 2 or 3) get a status badge
        when(item.status) {
            2 -> {
                statusTv.text = "提前结束"
                gd = GradientDrawable(
                    GradientDrawable.Orientation.BL_TR,
                    intArrayOf(Color.parseColor("#FFEAC421"), Color.parseColor("#FFFA7100"), Color.parseColor("#FFF62F2F")))
                // cornerRadii takes four x/y pairs in the order top-left, top-right, bottom-right,
                // bottom-left, so only the top-right and bottom-left corners are rounded by
                // radius.
                gd.cornerRadii =
                    floatArrayOf(
                        0f, 0f,
                        radius,radius,
                        0f, 0f,
                        radius, radius
                    )
            }
            3 -> {
                statusTv.text = "正常结束"
                // This is the same corner shape and direction as status 2; only the three gradient
                // colours differ.
                gd = GradientDrawable(
                    GradientDrawable.Orientation.BL_TR,
                    intArrayOf(Color.parseColor("#FF21EAAF"), Color.parseColor("#FF5E33EE"), Color.parseColor("#FF6300FF")))
                gd.cornerRadii =
                    floatArrayOf(
                        0f, 0f,
                        radius,radius,
                        0f, 0f,
                        radius, radius
                    )
            }
        }
        // For any status other than 2 or 3, the badge text and background are cleared
        // on this view.
        if (gd == null) {
            statusTv.text = ""
        }
        // Assigning gd even when it is null drops any background a recycled view kept from an
        // earlier item.
        statusTv.background = gd
    }
}
