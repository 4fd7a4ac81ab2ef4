package com.cynelin.cosmetology.modular_plan.bean

/**
 * An average completion rate (percent) of a plan.
 */
data class PlanAvgCompleteBean(val title: String, val rate: Int)
