package com.cynelin.cosmetology.modular_plan.bean

/**
 * An average daily amount of a plan, as text with its unit.
 */
data class PlanAvgConsumeBean(val title: String, val value: String)
