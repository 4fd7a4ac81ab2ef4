package com.cynelin.cosmetology.modular_plan.bean

/**
 * What today's note starts from: the plan's formula, weights, day and recommended values.
 */
data class NoteDefaultBean(
    val formula: Int,
    val currentWeight: Float?,
    val expectWeight: Float?,
    val currentDay: Int,
    val advDailyIntake: Float,
    val advDailyWaterIntake: Int,
    val advAerobicSteps: Int,
    val advResistanceMovementTime: Int
)
