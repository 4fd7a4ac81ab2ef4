/*
 * Binds each feedback record to a list row, showing its content, its creation time reduced to
 * month and day, and a status label whose look depends on the read flag. The read flag picks one
 * of three branches. Both visible branches build a new rounded white background with a 1dp border
 * and set a text colour and caption. They differ only in border colour, text colour and caption.
 */
package com.cynelin.cosmetology.modular_mine.feedback.adapter

import android.graphics.Color
import android.graphics.drawable.Drawable
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.cynelin.cosmetology.modular_base.ktx.ext.dp2px
import com.cynelin.cosmetology.modular_base.util2.DateUtil
import com.cynelin.cosmetology.modular_mine.R
import com.cynelin.cosmetology.modular_mine.bean.FeedBackBean
import com.noober.background.drawable.DrawableCreator

class FeedBackAdapter(data: MutableList<FeedBackBean>?) :
    BaseQuickAdapter<FeedBackBean, BaseViewHolder>(R.layout.modular_mine_item_feed_back, data) {
    override fun convert(helper: BaseViewHolder, item: FeedBackBean) {
        helper.setText(R.id.contentTv, item.content)
            .setText(R.id.timeTv, DateUtil.convertDateFormat(item.createTime, "MM-dd"))
        // Only -1, 0 and 1 are handled. Any other value makes no change to the label, so it keeps
        // whatever a previously bound item set on the recycled view.
        when (item.isReadFeedback) {
            -1 -> {
                helper.setVisible(R.id.newReciveTv, false)
            }
            1 -> {
                helper.setVisible(R.id.newReciveTv, true)
                // Radius and stroke width go through dp2px, so 4 and 1 are density-independent
                // sizes. Here the grey border matches the grey text of the "already viewed"
                // caption.
                val drawable = DrawableCreator.Builder()
                    .setCornersRadius(context.dp2px(4).toFloat())
                    .setSolidColor(Color.WHITE)
                    .setStrokeWidth(context.dp2px(1).toFloat())
                    .setStrokeColor(Color.parseColor("#A6A6A6"))
                    .build()
                helper.getView<TextView>(R.id.newReciveTv).background = drawable
                helper.setTextColor(
                    R.id.newReciveTv,
                    context.resources.getColor(R.color.color_A6A6A6)
                )
                    .setText(R.id.newReciveTv, "已查看回复")
            }
            // Unread reply: the same shape as the read case, but with a different border colour,
            // the login_right_title_color text and a "new reply" caption.
            0 -> {
                val drawable = DrawableCreator.Builder()
                    .setCornersRadius(context.dp2px(4).toFloat())
                    .setSolidColor(Color.WHITE)
                    .setStrokeWidth(context.dp2px(1).toFloat())
                    .setStrokeColor(Color.parseColor("#5B59DF"))
                    .build()
                helper.setVisible(R.id.newReciveTv, true)
                helper.getView<TextView>(R.id.newReciveTv).background = drawable
                helper.setTextColor(
                    R.id.newReciveTv,
                    context.resources.getColor(R.color.login_right_title_color)
                )
                    .setText(R.id.newReciveTv, "有新的回复")
            }
        }

    }
}
