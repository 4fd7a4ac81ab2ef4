package com.cynelin.cosmetology.modular_hardware.healthrisk.bean

import com.cynelin.cosmetology.modular_function.bean.TagLayoutBean

/**
 * A past weekly report in the history list.
 */
data class RiskHistory(
    val id: Int = 0,
    val hiddenRiskList: List<TagLayoutBean> = emptyList(),
    val riskNumber: Int = 0,
    val reportBeginTime: String? = null,
    val reportEndTime: String? = null
)
