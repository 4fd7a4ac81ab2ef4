/*
 * Draws the category list, styling each row from its select flag. The selected row gets the
 * primary color, bold text, a white background and a visible indicator line. Every other row gets
 * black normal text on light gray, with the line gone. Both branches set every one of these
 * properties, so a recycled row never keeps another row's look.
 */
package com.cynelin.cosmetology.modular_mall.seckill.adapter

import android.graphics.Color
import android.graphics.Typeface
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.cynelin.cosmetology.modular_mall.R
import com.cynelin.cosmetology.modular_mall.bean.ShopCategoryBean

/**
 * 分类列表，选中项加粗并显示主题色
 */
class ShopSortTypeAdapter :
    BaseQuickAdapter<ShopCategoryBean, BaseViewHolder>(R.layout.modular_mall_item_shop_sort_type) {
    override fun convert(holder: BaseViewHolder, item: ShopCategoryBean) {
        val nameTv = holder.getView<TextView>(R.id.nameTv)
        nameTv.text = item.name
        if (item.select) {
            nameTv.setTextColor(ContextCompat.getColor(context, R.color.colorPrimary))
            nameTv.setTypeface(null, Typeface.BOLD)
            nameTv.setBackgroundColor(Color.WHITE)
        } else {
            nameTv.setTextColor(ContextCompat.getColor(context, R.color.colorBlack))
            nameTv.setTypeface(null, Typeface.NORMAL)
            nameTv.setBackgroundColor(Color.parseColor("#F5F6F8"))
        }
        holder.setGone(R.id.selectLine, !item.select)
    }
}
