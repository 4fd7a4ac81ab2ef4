package com.cynelin.cosmetology.modular_plan.bean

/**
 * The summary report of a plan.
 */
data class PlanSummaryBean(
    val planId: Int,
    val status: Int,
    val projectName: String?,
    val currentDay: Int,
    val weight: Float?,
    val endWeight: String?,
    val aveLoseWeight: Float?,
    val loseWeightTotal: Float,
    val dietAveRate: Int,
    val waterAveRate: Int,
    val aerobicAveRate: Int,
    val resistanceAveRate: Int,
    val dailyAveIntake: Float,
    val waterAveIntake: Int,
    val aerobicAveConsume: Float,
    val aerobicAveSteps: Int,
    val resistanceAveConsume: Float,
    val resistanceAveTime: Int
)
