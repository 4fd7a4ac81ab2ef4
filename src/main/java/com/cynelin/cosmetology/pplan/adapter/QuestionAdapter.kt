/*
 * Binds each AnswerBean to an item_plan_question row that holds two TextViews, titleTv and
 * singleTitleTv, and shows only one of them depending on isMulte. Each bind first resets both
 * views' enabled state, text and background. It then styles them in one of four ways: description
 * items, chosen items, unchosen items in multi mode, and unchosen items in single mode, which get
 * pressed and unpressed drawables. Taps on either view are passed to the adapter's child-click
 * listener.
 */
package com.cynelin.cosmetology.pplan.adapter

import android.graphics.Color
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.cynelin.cosmetology.R
import com.cynelin.cosmetology.bean.plan.AnswerBean
import com.cynelin.cosmetology.ktx.ext.hide
import com.cynelin.cosmetology.ktx.ext.show
import com.cynelin.cosmetology.util.DensityUtil2
import com.noober.background.drawable.DrawableCreator

class QuestionAdapter(data: List<AnswerBean>) : BaseQuickAdapter<AnswerBean, BaseViewHolder>(
    R.layout.item_plan_question,
    data
) {

    // Multiple-choice mode shows titleTv, single-choice mode shows singleTitleTv
    var isMulte: Boolean = false

    override fun convert(helper: BaseViewHolder, item: AnswerBean) {
        // Registering both ids lets the host's child-click listener handle whichever of the two
        // views is visible.
        helper.addOnClickListener(R.id.titleTv, R.id.singleTitleTv)
        val titleTv = helper.getView<TextView>(R.id.titleTv)
        val singleTitleTv = helper.getView<TextView>(R.id.singleTitleTv)


        // Description items are disabled, so their views do not respond to taps.
        singleTitleTv.isEnabled = !item.isDesc
        singleTitleTv.text = item.title
        // Clearing the backgrounds keeps a recycled row from showing the previous item's drawable
        // if no branch below replaces it.
        singleTitleTv.background = null

        titleTv.isEnabled = !item.isDesc
        titleTv.text = item.title
        titleTv.background = null

        if (item.isDesc) {
            // Inside this branch isDesc is true, so solidColor always resolves to the first
            // colour.
            val solidColor = if (item.isDesc) Color.parseColor("#FFFDF4EF") else if (item.choose) Color.parseColor("#FF5B59DF") else Color.parseColor("#FFF8F9FA")
            val drawable = DrawableCreator.Builder().setCornersRadius(DensityUtil2.dp2px(mContext, 4))
                .setSolidColor(solidColor).build()

            titleTv.background = drawable
            titleTv.setTextColor(Color.parseColor("#FFD48C57"))
            singleTitleTv.setTextColor(Color.parseColor("#FFD48C57"))
            singleTitleTv.background = drawable
        }else if (item.choose) {
            // Here isDesc is false and choose is true, so solidColor always resolves to the second
            // colour.
            val solidColor = if (item.isDesc) Color.parseColor("#FFFDF4EF") else if (item.choose) Color.parseColor("#FF5B59DF") else Color.parseColor("#FFF8F9FA")
            val drawable = DrawableCreator.Builder().setCornersRadius(DensityUtil2.dp2px(mContext, 4))
                .setSolidColor(solidColor).build()
            titleTv.setTextColor(Color.WHITE)
            titleTv.background = drawable
            singleTitleTv.setTextColor(Color.WHITE)
            singleTitleTv.background = drawable
        } else if (isMulte) {
            // Only titleTv is styled in this branch because singleTitleTv is hidden in multi mode
            // below.
            titleTv.setTextColor(Color.parseColor("#FF1C1C1F"))
            val drawable = DrawableCreator.Builder().setCornersRadius(DensityUtil2.dp2px(mContext, 4))
                .setSolidColor(Color.parseColor("#FFF8F9FA")).build()
            titleTv.background = drawable

        } else {
            // In single mode the background swaps on press and singleTitleTv's text colour follows
            // the selector; titleTv gets the same drawable but stays hidden.
            val drawable = DrawableCreator.Builder()
                .setPressedDrawable(mContext.resources.getDrawable(R.drawable.shape_press_plan_answer))
                .setUnPressedDrawable(mContext.resources.getDrawable(R.drawable.shape_unpress_plan_answer))
                .build()
            singleTitleTv.setTextColor(ContextCompat.getColorStateList(mContext, R.color.selector_plan_text_color))
            titleTv.background = drawable
            singleTitleTv.background = drawable
        }

        // isMulte is read on every bind, so changing it affects only rows bound afterwards unless
        // the list is redrawn.
        if (isMulte) {
            titleTv.show()
            singleTitleTv.hide()
        } else {
            singleTitleTv.show()
            titleTv.hide()
        }
    }
}
