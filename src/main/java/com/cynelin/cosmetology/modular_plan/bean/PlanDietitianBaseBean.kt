package com.cynelin.cosmetology.modular_plan.bean

/**
 * A page of dietitians.
 */
data class PlanDietitianBaseBean(
    val records: List<DietitianBean>?,
    val pages: Int
)
