package com.cynelin.cosmetology.modular_plan.bean

/**
 * A plan of the user: its programme, formula and dates (ms); status 1 ongoing, 2 ended early,
 * 3 ended normally. choose marks it in the history's edit mode.
 */
data class PlanHistoryBean(
    val id: Int,
    val programId: Int,
    val planName: String?,
    val formula: Int,
    val status: Int,
    val startDate: Long,
    val endDate: Long,
    val currentDay: Int,
    val cycle: Int,
    val weight: Float?,
    val goalWeight: Float?,
    val attentions: List<String>?,
    var choose: Boolean = false
)
