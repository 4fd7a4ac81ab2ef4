/*
 * Lists a skin report's findings, one row per SkinSymptoms with its name and score. Unlike the
 * other adapters it starts with no data.
 */
package com.cynelin.cosmetology.modular_hardware.skin.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.cynelin.cosmetology.modular_hardware.R
import com.cynelin.cosmetology.modular_hardware.skin.bean.SkinSymptoms

/**
 * The findings of a skin report: name and score.
 */
class SkinSymptomAdapter : BaseQuickAdapter<SkinSymptoms, BaseViewHolder>(R.layout.modular_hardware_item_skin_symptom) {
    override fun convert(holder: BaseViewHolder, item: SkinSymptoms) {
        // The Int score is shown as plain digits.
        holder.setText(R.id.nameTv, item.name)
            .setText(R.id.scoreTv, item.score.toString())
    }
}
