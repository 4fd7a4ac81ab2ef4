/*
 * Binds one row per constitution record: the title adds the suggestion suffix to typeName, and the
 * body shows phyTips. This is the same record type the type adapter lists, so both can be fed from
 * one result.
 */
package com.cynelin.cosmetology.modular_h5.gauging.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.cynelin.cosmetology.modular_h5.R
import com.cynelin.cosmetology.modular_h5.gauging.bean.RecordHealthClassList

/**
 * One row per constitution; tapping suggestLl shows its full suggestion.
 */
class GaugingMedicineReportSuggestAdapter(data: MutableList<RecordHealthClassList>) :
    BaseQuickAdapter<RecordHealthClassList, BaseViewHolder>(R.layout.modular_h5_item_gauging_medicine_suggest, data) {

    override fun convert(holder: BaseViewHolder, item: RecordHealthClassList) {
        holder.setText(R.id.suggestTitleTv, "${item.typeName}调理建议")
            .setText(R.id.suggestTv, item.phyTips)
    }
}
