/*
 * Binds one card-meal row per SurplusProgrammeBean and splits its mealDetailList into two nested
 * lists. Entries with productType 0 go to the goods section and entries with productType 1 go to
 * the programme section. Entries with any other type appear in neither section. Each section is
 * hidden when its filtered list is null or empty, and each visible section gets a fresh
 * CardMealDetailAdapter on every bind.
 */
package com.cynelin.cosmetology.modular_salon.adapter

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.cynelin.cosmetology.modular_function.uikit.SpacesItemLineDecoration
import com.cynelin.cosmetology.modular_salon.R
import com.cynelin.cosmetology.modular_salon.bean.MealDetailWarpBean
import com.cynelin.cosmetology.modular_salon.bean.SurplusProgrammeBean

class CardMealAdapter : BaseQuickAdapter<SurplusProgrammeBean, BaseViewHolder>(R.layout.modular_salon_card_meal_list_item) {
    override fun convert(holder: BaseViewHolder, item: SurplusProgrammeBean) {

        // With a null mealDetailList the safe call gives a null list rather than an empty one, so
        // later checks use isNullOrEmpty to cover both.
        val goodList = item.mealDetailList?.filter {
            it.productType == 0
        }

        val programmeList = item.mealDetailList?.filter {
            it.productType == 1
        }


        holder.run {
            // Visibility is set on every bind, so a recycled holder never keeps the sections its
            // previous item showed.
            setGone(R.id.goodLayout, goodList.isNullOrEmpty())
            setGone(R.id.programmeLayout, programmeList.isNullOrEmpty())
            setText(R.id.nameTv, item.productName)
            if (goodList.isNullOrEmpty().not()) {

                getView<RecyclerView>(R.id.goodRl).apply {
                    // The adapter is replaced on each bind, and the cast in the following let is
                    // sound only because of this assignment.
                    adapter = CardMealDetailAdapter()
                    layoutManager = LinearLayoutManager(this@CardMealAdapter.context)
                    // The holder's RecyclerView is reused across binds, so without this count
                    // check every rebind would add one more divider decoration.
                    if (itemDecorationCount == 0) addItemDecoration(SpacesItemLineDecoration(this@CardMealAdapter.context))
                }.let {
                    (it.adapter as CardMealDetailAdapter).setList(goodList)
                }

            }

            if (programmeList.isNullOrEmpty().not()) {

                getView<RecyclerView>(R.id.programmeRl).apply {
                    adapter = CardMealDetailAdapter()
                    layoutManager = LinearLayoutManager(this@CardMealAdapter.context)
                    if (itemDecorationCount == 0) addItemDecoration(SpacesItemLineDecoration(this@CardMealAdapter.context))
                }.let {
                    (it.adapter as CardMealDetailAdapter).setList(programmeList)
                }
            }

        }

    }
}
