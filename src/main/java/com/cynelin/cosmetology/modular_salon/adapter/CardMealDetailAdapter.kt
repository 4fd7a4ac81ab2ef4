/*
 * Binds each MealDetailWarpBean to a row of its name and its text. The adapter is built without
 * data, so its rows are supplied after construction.
 */
package com.cynelin.cosmetology.modular_salon.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.cynelin.cosmetology.modular_salon.R
import com.cynelin.cosmetology.modular_salon.bean.MealDetailWarpBean

/**
 * 疗程内商品或项目的剩余数量
 */
class CardMealDetailAdapter :
    BaseQuickAdapter<MealDetailWarpBean, BaseViewHolder>(R.layout.modular_salon_card_meal_detail_item) {
    override fun convert(holder: BaseViewHolder, item: MealDetailWarpBean) {
        holder.setText(R.id.nameTv, item.name)
            .setText(R.id.textTv, item.text)
    }
}
