package com.cynelin.cosmetology.modular_plan.bean

/**
 * The food, drink and sport plan of a programme; nutritionRecipes is HTML.
 */
data class FoodPlanBean(
    val nutritionRecipes: String?,
    val greenRecipes: List<FoodItemBean>?,
    val yellowRecipes: List<FoodItemBean>?,
    val redRecipes: List<FoodItemBean>?,
    val dailyWaterIntake: Int,
    val recommendDrinks: List<String>?,
    val aerobicSteps: Int,
    val resistanceMovementTime: Int,
    val recommendSports: List<FoodItemBean>?
)
