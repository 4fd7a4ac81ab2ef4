package com.cynelin.cosmetology.modular_plan.bean

/**
 * A product that goes with a programme.
 */
data class PlanProductBean(
    val id: Int,
    val code: String?,
    val productName: String?,
    val picture: String?,
    val sellPrice: Double
)
