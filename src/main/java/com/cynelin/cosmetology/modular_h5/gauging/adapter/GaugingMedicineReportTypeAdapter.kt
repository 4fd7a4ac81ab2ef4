/*
 * Shows each constitution record found in the report as a row holding only its typeName.
 */
package com.cynelin.cosmetology.modular_h5.gauging.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.cynelin.cosmetology.modular_h5.R
import com.cynelin.cosmetology.modular_h5.gauging.bean.RecordHealthClassList

/**
 * The constitutions found by the TCM quiz.
 */
class GaugingMedicineReportTypeAdapter(data: MutableList<RecordHealthClassList>) :
    BaseQuickAdapter<RecordHealthClassList, BaseViewHolder>(R.layout.modular_h5_item_gauging_medicine_type, data) {

    override fun convert(holder: BaseViewHolder, item: RecordHealthClassList) {
        holder.setText(R.id.typeNameTv, item.typeName)
    }
}
