/*
 * Renders logistics tracking entries as a vertical timeline, one row each. The first row gets the
 * primary colour, a larger dot and no line above it, and the last row drops the lines below it.
 * Every style choice depends only on the row's adapter position and the list size.
 */
package com.cynelin.cosmetology.modular_mall.orderlist.adapter

import android.graphics.Color
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.cynelin.cosmetology.modular_base.ktx.ext.dpToPx
import com.cynelin.cosmetology.modular_mall.R
import com.cynelin.cosmetology.modular_mine_export.bean.LogisticsSubBean
import com.noober.background.drawable.DrawableCreator

/**

* @description 物流信息
 */
class OrderLogisticsAdapter: BaseQuickAdapter<LogisticsSubBean, BaseViewHolder>(R.layout.modular_mall_item_order_logistics) {

    override fun convert(holder: BaseViewHolder, item: LogisticsSubBean) {
        //颜色相关
        var color = if(holder.adapterPosition == 0) ContextCompat.getColor(context, R.color.colorPrimary) else  Color.parseColor("#A6A6A6")
        holder.setGone(R.id.firstLineView, holder.adapterPosition == 0)
            .setGone(R.id.dashLineView, holder.adapterPosition == (data.size - 1))
            .setGone(R.id.lineView, holder.adapterPosition == (data.size - 1))
            .setTextColor(R.id.timeTv, color).setTextColor(R.id.descTv, color)


        //圆点
        val circleView = holder.getView<View>(R.id.circleView)
        // The first row's dot is 13dp with a 14dp right margin, and other dots are 7dp with a 17dp
        // margin. Since 6.5+14 and 3.5+17 both equal 20.5, every dot centre sits 20.5dp from the
        // right, keeping the timeline straight.
        val size = context.dpToPx(if(holder.adapterPosition == 0 ) 13 else 7)
        circleView.layoutParams.width = size
        circleView.layoutParams.height = size
        val circleViewLayoutParams = circleView.layoutParams as ConstraintLayout.LayoutParams
        circleViewLayoutParams.rightMargin = context.dpToPx(if(holder.adapterPosition == 0) 14 else 17)
        // A corner radius equal to the full size rounds the square view into a circle.
        circleView.background = DrawableCreator.Builder()
            .setCornersRadius(size.toFloat())
            .setSolidColor(
                if(holder.adapterPosition == 0)ContextCompat.getColor(context, R.color.colorPrimary) else Color.parseColor("#E3E6EB")
            )
            .build()
        holder.setText(R.id.timeTv, item.datetime)
            .setText(R.id.descTv, item.remark)
    }

}
