/*
 * Binds each FoodItemBean to one row, with its title in one text view and all its entries in a
 * second text view.
 */
package com.cynelin.cosmetology.modular_plan.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.cynelin.cosmetology.modular_plan.R
import com.cynelin.cosmetology.modular_plan.bean.FoodItemBean

/**
 * A titled group of recipes, drinks or sports, one per line.
 */
class FoodAdapter(data: MutableList<FoodItemBean>) :
    BaseQuickAdapter<FoodItemBean, BaseViewHolder>(R.layout.modular_plan_item_food, data) {
    override fun convert(holder: BaseViewHolder, item: FoodItemBean) {
        // Entries are joined with line breaks, so ["Oats", "Milk"] shows as two lines. A null
        // recipesList shows an empty text instead.
        holder.setText(R.id.titleTv, item.title)
            .setText(R.id.contentTv, item.recipesList?.joinToString("\n") ?: "")
    }
}
