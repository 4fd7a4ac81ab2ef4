/*
 * Binds answer options for a plan question into one of two overlapping TextViews: titleTv in
 * multi-select mode and singleTitleTv in single-select mode, picked by isMulte. Each bind first
 * resets the text, enabled state and background on both views. It then styles the views by case:
 * description entries, chosen answers, and unchosen answers in multi-select or single-select mode.
 */
package com.cynelin.cosmetology.modular_plan.adapter

import android.graphics.Color
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.cynelin.cosmetology.modular_base.ktx.ext.gone
import com.cynelin.cosmetology.modular_base.ktx.ext.visible
import com.cynelin.cosmetology.modular_base.util2.DensityUtils
import com.cynelin.cosmetology.modular_plan.R
import com.cynelin.cosmetology.modular_plan.bean.AnswerBean
import com.noober.background.drawable.DrawableCreator

class QuestionAdapter(
    data: MutableList<AnswerBean>
) : BaseQuickAdapter<AnswerBean, BaseViewHolder>(R.layout.modular_plan_item_plan_question, data) {

    /**
     * Nothing observes this flag, so a change only affects rows that are bound afterwards, for
     * example after the caller refreshes the list.
     */
    var isMulte: Boolean = false

    override fun convert(helper: BaseViewHolder, item: AnswerBean) {
        val tv = helper.getView<TextView>(R.id.titleTv)
        val singleTv = helper.getView<TextView>(R.id.singleTitleTv)
        // Description entries get isEnabled false on both views. Backgrounds are cleared here so a
        // recycled row never keeps the drawable from its previous item.
        singleTv.isEnabled = !item.isDesc
        singleTv.text = item.title
        singleTv.background = null
        tv.isEnabled = !item.isDesc
        tv.text = item.title
        tv.background = null
        if (item.isDesc) {
            // Description entries share one drawable and the same orange text colour across both
            // views, so they look alike in either mode.
            val drawable = DrawableCreator.Builder()
                .setCornersRadius(DensityUtils.dpToPx(context, 4).toFloat())
                .setSolidColor(
                    Color.parseColor("#FFFDF4EF")
                )
                .build()
            tv.background = drawable
            tv.setTextColor(Color.parseColor("#FFD48C57"))
            singleTv.setTextColor(Color.parseColor("#FFD48C57"))
            singleTv.background = drawable
        } else if (item.choose) {
            // This branch styles only titleTv. singleTitleTv keeps the null background set above
            // and the text colour it already had.
            val drawable = DrawableCreator.Builder()
                .setCornersRadius(DensityUtils.dpToPx(context, 4).toFloat())
                .setSolidColor(
                    if (item.isDesc) Color.parseColor("#FFFDF4EF")
                    else if (item.choose) Color.parseColor("#FF5B59DF") else Color.parseColor(
                        "#FFF8F9FA"
                    )
                )
                .build()
            tv.setTextColor(Color.WHITE)
            tv.background = drawable
        } else {
            // 多选状态
            if (isMulte) {
                val drawable = DrawableCreator.Builder()
                    .setCornersRadius(DensityUtils.dpToPx(context, 4).toFloat())
                    .setSolidColor(
                        Color.parseColor("#FFF8F9FA")
                    )
                    .build()
                tv.setTextColor(Color.parseColor("#FF1C1C1F"))
                tv.background = drawable
            } else {
                // In single-select mode an unchosen answer uses pressed and unpressed drawables
                // plus a colour state list, so its tap feedback comes from the view's pressed
                // state rather than from item.choose.
                val drawable = DrawableCreator.Builder()
                    .setPressedDrawable(context.resources.getDrawable(R.drawable.shape_press_plan_answer))
                    .setUnPressedDrawable(context.resources.getDrawable(R.drawable.shape_unpress_plan_answer))
                    .build()
                singleTv.setTextColor(
                    ContextCompat.getColorStateList(
                        context,
                        R.color.selector_plan_text_color
                    )
                )
                tv.background = drawable
                singleTv.background = drawable
            }
        }
        // This runs last, after the branch above, for every item, including description and chosen
        // ones. isMulte picks which of the two overlapping views is shown.
        if (isMulte) {
            tv.visible()
            singleTv.gone()
        } else {
            singleTv.visible()
            tv.gone()
        }
    }
}
