package com.cynelin.cosmetology.modular_main.bean

/**
 * One analysis card on the home page; data is null for a placeholder card.
 */
data class HomeTopChartBaseBean(
    val type: Int,
    val avgScore: Int,
    val name: String,
    val createTime: Long,
    val data: AnalysisRecordBean?
)
