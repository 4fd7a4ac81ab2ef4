/*
 * Binds the gauging subject rows, choosing each row's title, icon and fallback text by row
 * position, not by the item's content. An item that is a GaugingRecordBean supplies a date label
 * and a level name for the result line. Any other object gets the subject's fixed tagline. The
 * data list order must therefore follow the position order: pressure, immunity, traditional
 * Chinese medicine constitution, then menopause.
 */
package com.cynelin.cosmetology.modular_h5.gauging.adapter

import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.cynelin.cosmetology.modular_h5.R
import com.cynelin.cosmetology.modular_h5.gauging.GaugingUtils
import com.cynelin.cosmetology.modular_h5.gauging.bean.GaugingRecordBean
import com.yanzhenjie.album.widget.SquareImageView

/**
 * 描述：测评项目列表
 */
class GaugingSubjectAdapter(data: MutableList<Any>) :
    BaseQuickAdapter<Any, BaseViewHolder>(R.layout.modular_h5_item_gauging_subject,data) {
    override fun convert(holder: BaseViewHolder, item: Any) {
       var mMIv = holder.getView<SquareImageView>(R.id.typeBgIv)
        var mInfoTv= holder.getView<TextView>(R.id.typeNameTv)
        var mResultTv= holder.getView<TextView>(R.id.resultTv)

        // Position 3 and every later position fall into the else branch, so any extra items show
        // the menopause subject.
        when(holder.layoutPosition){
            0->{mInfoTv?.text="测一测你的心理压力"
                mMIv?.setImageResource(R.drawable.modular_h5_ic_gauging_pressure)
                if (item is GaugingRecordBean) {
                    // The result line joins GaugingUtils.formatDateLabel(createDate), the 检测结果
                    // label and levelName, with two spaces after the colon.
                    mResultTv?.text =
                        "${GaugingUtils.formatDateLabel(item.createDate)}检测结果:  ${item.levelName}"
                }
                else {
                    mResultTv?.text ="正确认识自己心理压力 "
                }
            }
            1->{mInfoTv?.text="测一测你的免疫力"
                mMIv?.setImageResource(R.drawable.modular_h5_ic_gauging_immunity)
                if (item is GaugingRecordBean) {
                    mResultTv?.text =
                        "${GaugingUtils.formatDateLabel(item.createDate)}检测结果:  ${item.levelName}"
                }
                else {
                    mResultTv?.text ="免疫力是人体自身的防御机制"
                }
            }
            2->{mInfoTv?.text="八大中医体质 你有几种"
                mMIv?.setImageResource(R.drawable.modular_h5_ic_gauging_medicine)
                if (item is GaugingRecordBean) {
                    mResultTv?.text =
                        "${GaugingUtils.formatDateLabel(item.createDate)}检测结果:  ${item.levelName}"
                }else {
                    mResultTv?.text = "体质决定了人的身体适应能力"
                }
            }
            else->{mInfoTv?.text="测一测你的更年期综合症"
                mMIv?.setImageResource(R.drawable.modular_h5_ic_gauging_menopause)
                if (item is GaugingRecordBean) {
                    mResultTv?.text =
                        "${GaugingUtils.formatDateLabel(item.createDate)}检测结果:  ${item.levelName}"
                }else {
                    mResultTv?.text = "提早了解自己的更年期程度 及时调养"
                }
            }
        }

    }
}
