/*
 * Binds each SkinReportDateBean to one row of the report list layout, showing its report time and
 * whether it is collected.
 */
package com.cynelin.cosmetology.modular_hardware.skin.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.cynelin.cosmetology.modular_hardware.R
import com.cynelin.cosmetology.modular_hardware.skin.bean.SkinReportDateBean

/**
 * One row per skin report of a day: its time and the collect mark.
 */
class SkinDateAdapter(data: MutableList<SkinReportDateBean>) :
    BaseQuickAdapter<SkinReportDateBean, BaseViewHolder>(R.layout.modular_hardware_fatresult_layout_list, data) {
    override fun convert(holder: BaseViewHolder, item: SkinReportDateBean) {
        // The long-report section is always gone in these rows. The collect mark shows only when
        // isCollect is true, and it keeps its space when hidden.
        holder.setText(R.id.tv_fatresult_time, item.reportTime)
            .setGone(R.id.longReportLayout, true)
            .setVisible(R.id.im_result, item.isCollect)
    }
}
