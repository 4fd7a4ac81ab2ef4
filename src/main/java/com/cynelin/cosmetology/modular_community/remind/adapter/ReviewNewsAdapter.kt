/*
 * Binds JoinNewsBean rows for pending circle-join requests, each with an avatar, nickname, request
 * text and a selection checkbox. A master CheckBox passed to the constructor is read on every
 * bind. While it is checked, every row that binds shows as checked and its bean is marked
 * selected.
 */
package com.cynelin.cosmetology.modular_community.remind.adapter

import android.view.View
import android.widget.CheckBox
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.cynelin.cosmetology.modular_base.util2.ImageLoader
import com.cynelin.cosmetology.modular_base.widget.imageview.RoundImageView
import com.cynelin.cosmetology.modular_community.R
import com.cynelin.cosmetology.modular_community.bean.JoinNewsBean

class ReviewNewsAdapter(data: MutableList<JoinNewsBean>, allCheckBox: CheckBox) :
    BaseQuickAdapter<JoinNewsBean, BaseViewHolder>(R.layout.modular_community_review_news_item, data) {
    var allCheckBox: CheckBox
    override fun convert(holder: BaseViewHolder, item: JoinNewsBean) {
        ImageLoader.loadCircleImage(holder.getView<View>(R.id.item_head_image) as RoundImageView, item.picture, R.drawable.user_icon)
        holder.setText(R.id.user_name, item.nick)
            .setText(
                R.id.join_message,
                "请求加入“" + item.circleName + "”" + item.remark
            )
        val checkBox = holder.getView<CheckBox>(R.id.circle_news_check)
        // When the master box is unchecked, each checkbox is restored from item.isSelect, so a
        // recycled checkbox shows its own bean's state. Unchecking the master does not clear
        // isSelect here.
        if (allCheckBox.isChecked) {
            checkBox.isChecked = true
            item.isSelect = true
        } else {
            checkBox.isChecked = item.isSelect
        }
    }

    /**
     * Assigns the master checkbox before any row can bind, since convert reads it unconditionally.
     */
    init {
        this.allCheckBox = allCheckBox
    }
}
