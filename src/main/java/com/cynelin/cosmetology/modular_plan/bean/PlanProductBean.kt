package com.cynelin.cosmetology.modular_plan.bean

/**
 * A product that goes with a programme.
 */
data class PlanProductBean(
    val id: Int,
    val code: String?,
    val name: String?,
    val picture: String?,
    val price: String?
)
