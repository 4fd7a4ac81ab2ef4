package com.cynelin.cosmetology.modular_hardware.healthrisk.bean

/**
 * One risk found in the week: riskLevel 1 high, 2 medium, otherwise low.
 */
data class Analysis(
    val riskLevel: Int = 0,
    val riskDescription: String? = null,
    val riskProject: String? = null
)
