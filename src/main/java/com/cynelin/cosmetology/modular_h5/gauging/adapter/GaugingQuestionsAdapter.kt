/*
 * Renders the answers to one question: the selected one gets the selected background and white
 * text, the others the normal background and dark text.
 */
package com.cynelin.cosmetology.modular_h5.gauging.adapter

import android.graphics.Color
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.cynelin.cosmetology.modular_h5.R
import com.cynelin.cosmetology.modular_h5.gauging.bean.AnswerBean

/**
 * Answers of one question; a selected answer is shown filled.
 */
class GaugingQuestionsAdapter(data: MutableList<AnswerBean?>) :
    BaseQuickAdapter<AnswerBean?, BaseViewHolder>(R.layout.modular_h5_item_gauging_answer, data) {

    override fun convert(holder: BaseViewHolder, item: AnswerBean?) {
        val answerTv = holder.getView<TextView>(R.id.answerTv)
        answerTv.text = item?.content
        // A null item or a null flag counts as not selected, and a null item also leaves the text
        // empty.
        val selected = item?.isSelected == true
        // Each state is set in both branches because a recycled view keeps whatever the previous
        // row set.
        answerTv.isSelected = selected
        answerTv.setBackgroundResource(
            if (selected) R.drawable.modular_h5_bg_answer_selected else R.drawable.modular_h5_bg_answer_normal
        )
        answerTv.setTextColor(if (selected) Color.WHITE else Color.parseColor("#FF1C1C1F"))
    }
}
