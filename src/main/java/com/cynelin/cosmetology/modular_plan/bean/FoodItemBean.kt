package com.cynelin.cosmetology.modular_plan.bean

/**
 * A group of recipes, drinks or sports under a title.
 */
data class FoodItemBean(
    val title: String?,
    val recipesList: List<String>?
)
