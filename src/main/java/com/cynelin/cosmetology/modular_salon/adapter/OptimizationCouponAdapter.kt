/*
 * Binds each coupon row with its cover image, its end date, and its event name, whose suffix and
 * colour follow the coupon's status code. Each call sets every view it touches, so a recycled row
 * keeps nothing from the coupon it showed before.
 */
package com.cynelin.cosmetology.modular_salon.adapter

import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.cynelin.cosmetology.modular_base.util2.DateUtil
import com.cynelin.cosmetology.modular_base.util2.ImageLoader
import com.cynelin.cosmetology.modular_salon.R
import com.cynelin.cosmetology.modular_salon.bean.OptimizationCouponBean

class OptimizationCouponAdapter :
    BaseQuickAdapter<OptimizationCouponBean, BaseViewHolder>(R.layout.modular_salon_optimization_coupon_list_item) {
    override fun convert(holder: BaseViewHolder, item: OptimizationCouponBean) {
        ImageLoader.loadCenterCropImage(
            holder.getView<ImageView>(R.id.pictureIv),
            item.coverImgUrl
        )

        // The end timestamp is shown as a day only (yyyy-MM-dd) after a deadline label, so the
        // time of day is dropped.
        holder.setText(
            R.id.dateTimeTv,
            "截止日期：" + DateUtil.formatTimestamp(item.discountCodeEndTime, "yyyy-MM-dd")
        )

        val nameTv = holder.getView<TextView>(R.id.nameTv)
        // Status 0 shows the plain name in black. Status 1 adds an expired mark and 2 a used mark,
        // both greyed. Any other code keeps the plain name but is greyed too. Text and colour are
        // both set in every branch, so recycled rows are fully reset.
        when (item.discountCodeStatus) {
            0 -> {
                nameTv.text = item.eventName
                nameTv.setTextColor(ContextCompat.getColor(context, R.color.colorBlack))
            }
            1 -> {
                nameTv.text = item.eventName + "(已过期)"
                nameTv.setTextColor(ContextCompat.getColor(context, R.color.colorUnEnable))
            }
            2 -> {
                nameTv.text = item.eventName + "(已使用)"
                nameTv.setTextColor(ContextCompat.getColor(context, R.color.colorUnEnable))
            }
            else -> {
                nameTv.text = item.eventName
                nameTv.setTextColor(ContextCompat.getColor(context, R.color.colorUnEnable))
            }
        }
    }
}
