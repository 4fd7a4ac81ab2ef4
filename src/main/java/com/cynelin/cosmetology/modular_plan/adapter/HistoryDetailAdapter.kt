/*
 * Renders plan history rows, each with a date range, a plan name and a status tag, plus an edit
 * checkbox whose visibility is shared by every row. beginEdit and hideEdit flip the beginEdit flag
 * and rebind every row through notifyDataSetChanged. convert reads that flag to show or hide the
 * checkbox, and the checkbox's checked state mirrors item.choose.
 */
package com.cynelin.cosmetology.modular_plan.adapter

import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.widget.FrameLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatCheckBox
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.cynelin.cosmetology.modular_base.ktx.ext.dpToPx
import com.cynelin.cosmetology.modular_base.ktx.ext.screenWidth
import com.cynelin.cosmetology.modular_base.util2.DateUtil
import com.cynelin.cosmetology.modular_plan.R
import com.cynelin.cosmetology.modular_plan.bean.PlanHistoryBean

class HistoryDetailAdapter(
    data: MutableList<PlanHistoryBean>
) : BaseQuickAdapter<PlanHistoryBean, BaseViewHolder>(R.layout.modular_plan_item_plan_history_detail, data) {
    /**
     * convert reads this for every row. Change it through beginEdit or hideEdit so that visible
     * rows are rebound, because assigning it directly triggers no rebind.
     */
    var beginEdit = false

    fun beginEdit() {
        beginEdit = true
        notifyDataSetChanged()
    }

    fun hideEdit() {
        beginEdit = false
        notifyDataSetChanged()
    }
    override fun convert(helper: BaseViewHolder, item: PlanHistoryBean) {
        // Sets the content panel to the screen width on every bind, whatever width the layout file
        // gives it.
        helper.getView<FrameLayout>(R.id.contentPanel).layoutParams.width = screenWidth(context)
        helper.setGone(R.id.editIv, !beginEdit)
            .getView<AppCompatCheckBox>(R.id.editIv).isChecked = item.choose
        // Both timestamps are formatted with the same yyyy-MM-dd pattern and joined by 至 into one
        // range string.
        helper.setText(R.id.dateTv, "${DateUtil.formatTimestamp(item.startDate, "yyyy-MM-dd")} 至 ${DateUtil.formatTimestamp(item.endDate, "yyyy-MM-dd")}")
            .setText(R.id.titleTv, item.planName)
        val tv = helper.getView<TextView>(R.id.statusTv)
        var gd: GradientDrawable? = null
        // The 4dp tag corner radius is converted to pixels once per bind and shared by both status
        // gradients.
        val radius = context.dpToPx(4).toFloat()
        // Only status 2 and status 3 set a label and a gradient. Any other status clears both on
        // this view.
        when (item.status) {
            // 提前结束
            2 -> {
                tv.text = "提前结束"
                gd =
                    GradientDrawable(GradientDrawable.Orientation.BL_TR,
                        intArrayOf(
                            Color.parseColor("#FFEAC421"),
                            Color.parseColor("#FFFA7100"),
                            Color.parseColor("#FFF62F2F")
                        )
                    ).apply {
                        // cornerRadii holds x,y pairs for the top-left, top-right, bottom-right
                        // and bottom-left corners, so only the top-right and bottom-left corners
                        // are rounded.
                        cornerRadii = floatArrayOf(0f,0f, radius,radius, 0f, 0f, radius, radius)
                    }
            }
            // 正常结束
            3 -> {
                tv.text = "正常结束"
                gd =
                    GradientDrawable(GradientDrawable.Orientation.BL_TR,
                        intArrayOf(
                            Color.parseColor("#FF21EAAF"),
                            Color.parseColor("#FF5E33EE"),
                            Color.parseColor("#FF6300FF")
                        )
                    ).apply {
                        cornerRadii = floatArrayOf(0f,0f, radius,radius, 0f, 0f, radius, radius)
                    }
            }
        }
        if (gd == null) {
            tv.text = ""
        }
        tv.background = gd
    }
}
