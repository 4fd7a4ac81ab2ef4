package com.cynelin.cosmetology.modular_hardware.healthrisk.bean

import com.cynelin.cosmetology.modular_function.bean.TagLayoutBean

/**
 * A weekly health-risk report. The score trends are 0 unchanged, 1 up, 2 down.
 */
data class RiskDetail(
    val analysisList: MutableList<Analysis> = mutableListOf(),
    val hiddenRiskList: MutableList<TagLayoutBean> = mutableListOf(),
    val reportBeginTime: String? = null,
    val reportEndTime: String? = null,
    val sleepScore: Int = 0,
    val bodyScore: Int = 0,
    val sleepScoreTrend: Int = 0,
    val bodyScoreTrend: Int = 0
)
