/*
 * Binds each NoteItemBean to a row of four texts and a rate label, and passes the rate to a
 * ColorLineView as a fraction.
 */
package com.cynelin.cosmetology.modular_plan.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.cynelin.cosmetology.modular_base.widget.view.ColorLineView
import com.cynelin.cosmetology.modular_plan.R
import com.cynelin.cosmetology.modular_plan.bean.NoteItemBean

/**
 * The completion rows of a past note: amount, advice and a bar of the rate.
 */
class HistoryNoteAdapter(data: MutableList<NoteItemBean>) :
    BaseQuickAdapter<NoteItemBean, BaseViewHolder>(R.layout.modular_plan_item_history_note, data) {
    override fun convert(holder: BaseViewHolder, item: NoteItemBean) {
        // A missing rate counts as 0, so the label shows "0%" and the bar gets 0f.
        val rate = item.rate ?: 0
        holder.setText(R.id.titleTv, item.title)
            .setText(R.id.descTv, item.desc)
            .setText(R.id.valueTv, item.value)
            .setText(R.id.unitTv, item.unit)
            .setText(R.id.rateTv, "$rate%")
        // Dividing by 100f turns the percent into a fraction, so rate 75 becomes 0.75f. The value
        // is not clamped here, so a rate of 120 passes 1.2f.
        holder.getView<ColorLineView>(R.id.lineView).animatePercent(rate / 100f)
    }
}
