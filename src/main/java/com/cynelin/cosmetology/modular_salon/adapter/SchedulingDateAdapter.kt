/*
 * Binds one entry of a scheduling date list. An entry takes one of two forms: a bold single title,
 * or a title with a subtitle inside a time layout. isBold picks the form and isSelect picks the
 * highlight. The selected look is a primary-colour pill with 25dp corners and white text, and the
 * unselected look has no background and black text.
 */
package com.cynelin.cosmetology.modular_salon.adapter

import android.graphics.Color
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.cynelin.cosmetology.modular_base.ktx.ext.dp
import com.cynelin.cosmetology.modular_base.ktx.ext.hide
import com.cynelin.cosmetology.modular_base.ktx.ext.show
import com.cynelin.cosmetology.modular_salon.R
import com.cynelin.cosmetology.modular_salon.bean.SchedulingBean
import com.noober.background.drawable.DrawableCreator

class SchedulingDateAdapter :
    BaseQuickAdapter<SchedulingBean, BaseViewHolder>(R.layout.modular_salon_scheduling_date_list_item) {
    override fun convert(holder: BaseViewHolder, item: SchedulingBean) {
        val boldTitleTv = holder.getView<TextView>(R.id.boldTitleTv)
        val timeLayout = holder.getView<LinearLayout>(R.id.timeLayout)
        val titleTv = holder.getView<TextView>(R.id.titleTv)
        val subTitleTv = holder.getView<TextView>(R.id.subTitleTv)
        // Each form hides the other form's views, so a holder reused across forms never shows
        // both.
        if (item.isBold) {
            timeLayout.hide()
            boldTitleTv.show()
            boldTitleTv.text = item.title
            when (item.isSelect) {
                true -> {
                    boldTitleTv.background = DrawableCreator.Builder()
                        .setSolidColor(ContextCompat.getColor(context, R.color.colorPrimary))
                        .setCornersRadius(dp(context, 25).toFloat())
                        .build()
                    boldTitleTv.setTextColor(Color.WHITE)
                }
                false -> {
                    // The background is cleared to null because a recycled holder may still carry
                    // the pill from a selected item it showed before.
                    boldTitleTv.background = null
                    boldTitleTv.setTextColor(Color.BLACK)
                }
            }
        } else {
            boldTitleTv.hide()
            timeLayout.show()
            titleTv.text = item.title
            subTitleTv.text = item.subTitle

            // In the two-line form the pill is drawn on the whole time layout, and title and
            // subtitle turn white together.
            when (item.isSelect) {
                true -> {
                    timeLayout.background = DrawableCreator.Builder()
                        .setSolidColor(ContextCompat.getColor(context, R.color.colorPrimary))
                        .setCornersRadius(dp(context, 25).toFloat())
                        .build()
                    titleTv.setTextColor(Color.WHITE)
                    subTitleTv.setTextColor(Color.WHITE)
                }
                false -> {
                    // Both text views are reset to black alongside the background, so no white
                    // text is left on an unselected recycled row.
                    timeLayout.background = null
                    titleTv.setTextColor(Color.BLACK)
                    subTitleTv.setTextColor(Color.BLACK)
                }
            }
        }
    }
}
