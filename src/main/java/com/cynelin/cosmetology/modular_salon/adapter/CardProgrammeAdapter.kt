/*
 * Binds one row per programme card: the title marked as a time card or not, the remaining-uses
 * line, an optional expiry notice, and a flow of tag chips naming each entry of
 * programmeDetail.list. The time-card flag and the expiry notice come from two separate fields. A
 * row can therefore show any mix of the two. The tag adapter is rebuilt on each bind from the
 * current item.
 */
package com.cynelin.cosmetology.modular_salon.adapter

import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.cynelin.cosmetology.modular_base.util2.DateUtil
import com.cynelin.cosmetology.modular_base.widget.tag.FlowLayout
import com.cynelin.cosmetology.modular_base.widget.tag.TagAdapter
import com.cynelin.cosmetology.modular_base.widget.tag.TagFlowLayout
import com.cynelin.cosmetology.modular_salon.R
import com.cynelin.cosmetology.modular_salon.bean.ProgrammeDetailItem
import com.cynelin.cosmetology.modular_salon.bean.SurplusProgrammeBean

class CardProgrammeAdapter : BaseQuickAdapter<SurplusProgrammeBean, BaseViewHolder>(R.layout.modular_salon_card_programme_list_item) {


    override fun convert(holder: BaseViewHolder, item: SurplusProgrammeBean) {

        // Only the exact string "y" counts as a time card; null or any other value gives the
        // non-time label and shows the remaining-times row.
        val time = item.isTime == "y"
        // This is true whenever an end time exists, whatever isTime says, and it alone decides
        // whether the expiry notice shows.
        val notTime = item.serviceEndtime != null
        holder.setText(R.id.nameTv, "${item.productName}${if (time) "（时间卡）" else "（非时间卡）"}")
            .setText(R.id.timesTv, "剩余${item.surplusTimes}次")
            .setGone(R.id.timesLayout, time)
            .setGone(R.id.timesLine, time)

        // For example, an end time falling on the fifth of March of some year shows as
        // "yyyy-MM-dd" with that year, 03 and 05.
        if (notTime) {
            holder.setGone(R.id.descTv, false)
                .setText(
                    R.id.descTv,
                    "有效期至${DateUtil.formatTimestamp(item.serviceEndtime ?: 0L, "yyyy-MM-dd")}，有效期内以下项目可重复服务，服务前请先预约好时间："
                )
        } else {
            holder.setGone(R.id.descTv, true)
        }

        holder.getView<TagFlowLayout>(R.id.tagFlow).run {

            // A null list is passed straight to TagAdapter.
            this.adapter = object : TagAdapter<ProgrammeDetailItem>(item.programmeDetail?.list) {

                override fun getView(
                    parent: FlowLayout?,
                    position: Int,
                    t: ProgrammeDetailItem?
                ): View {
                    // The tag is inflated against the flow layout to get its layout params but not
                    // attached, leaving the adding to TagFlowLayout; the text is read from the
                    // item's list by position.
                    return LayoutInflater.from(this@CardProgrammeAdapter.context).inflate(
                        R.layout.modular_salon_card_field_tag,
                        this@run,
                        false
                    ).apply {
                        (this as TextView).text = item.programmeDetail?.list?.get(position)?.name.toString()
                    }
                }
            }
        }

    }
}
