/*
 * Binds each notice string unchanged into the row's content text. The adapter adds no numbering of
 * its own.
 */
package com.cynelin.cosmetology.modular_plan.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.cynelin.cosmetology.modular_plan.R

/**
 * The numbered notices of a programme.
 */
class QuestionNoticeAdapter(data: MutableList<String>) :
    BaseQuickAdapter<String, BaseViewHolder>(R.layout.modular_plan_item_question_notice, data) {
    override fun convert(holder: BaseViewHolder, item: String) {
        holder.setText(R.id.contentTv, item)
    }
}
