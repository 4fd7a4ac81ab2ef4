/*
 * Binds a PushBean's messageName and createTimeToString to each row's title and time views; the
 * time is shown exactly as the bean gives it.
 */
package com.cynelin.cosmetology.modular_mine.message

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.cynelin.cosmetology.modular_mine.R
import com.cynelin.cosmetology.modular_mine.bean.PushBean

/**
 * Push message rows: the message name as the title and its time.
 */
class PushAdapter(data: MutableList<PushBean>) :
    BaseQuickAdapter<PushBean, BaseViewHolder>(R.layout.modular_mine_item_message, data) {
    override fun convert(holder: BaseViewHolder, item: PushBean) {
        holder.setText(R.id.titleTv, item.messageName)
            .setText(R.id.timeTv, item.createTimeToString)
    }
}
