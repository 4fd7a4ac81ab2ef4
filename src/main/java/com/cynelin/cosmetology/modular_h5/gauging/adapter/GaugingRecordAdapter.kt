/*
 * Shows one row per past quiz result, with the quiz name, the result level and a short date. In
 * edit mode each row shows a choice icon that follows the record's isChoose flag. startEdit and
 * endEdit switch the mode and redraw every row, and endEdit also clears all selections.
 */
package com.cynelin.cosmetology.modular_h5.gauging.adapter

import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.cynelin.cosmetology.modular_h5.R
import com.cynelin.cosmetology.modular_h5.gauging.GaugingUtils
import com.cynelin.cosmetology.modular_h5.gauging.bean.GaugingRecordBean
import com.cynelin.cosmetology.modular_h5.gauging.factory.QuestionEnum

/**
 * Past quiz results; in edit mode each row shows its selection.
 */
class GaugingRecordAdapter(data: MutableList<GaugingRecordBean>) :
    BaseQuickAdapter<GaugingRecordBean, BaseViewHolder>(R.layout.modular_h5_item_gauging_record, data) {

    var isEditMode = false

    fun startEdit() {
        isEditMode = true
        notifyDataSetChanged()
    }

    fun endEdit() {
        isEditMode = false
        // Clearing every flag here means the next edit mode starts with nothing chosen.
        data.forEach { it.isChoose = false }
        notifyDataSetChanged()
    }

    override fun convert(holder: BaseViewHolder, item: GaugingRecordBean) {
        // Any type other than the three matched, including MENOPAUSE, shows the climacteric quiz
        // name.
        val name = when (item.type) {
            QuestionEnum.PRESSURE.type -> "心理压力测验"
            QuestionEnum.IMMUNITY.type -> "免疫力测验"
            QuestionEnum.MEDICINE.type -> "中医体质测验"
            else -> "更年期测验"
        }
        // A null createDate is formatted as an empty string, and the choice icon is hidden outside
        // edit mode.
        holder.setText(R.id.recordNameTv, name)
            .setText(R.id.recordResultTv, item.levelName)
            .setText(R.id.recordTimeTv, GaugingUtils.formatShortTime(item.createDate ?: ""))
            .setGone(R.id.chooseIv, !isEditMode)
        holder.getView<ImageView>(R.id.chooseIv).setImageResource(
            if (item.isChoose) R.drawable.modular_function_ic_collect_choose else R.drawable.modular_function_ic_collect_default
        )
    }
}
