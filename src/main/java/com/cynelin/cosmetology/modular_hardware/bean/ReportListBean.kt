package com.cynelin.cosmetology.modular_hardware.bean

/**
 * A sleep report in the list to pick two from for comparison.
 */
data class ReportListBean(
    val id: Int = 0,
    val createTimeStr: String? = null,
    val sleepScore: Int = 0,
    val duration: Int = 0,
    var isSelected: Boolean = false
)
