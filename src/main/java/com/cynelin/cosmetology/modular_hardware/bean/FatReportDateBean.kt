package com.cynelin.cosmetology.modular_hardware.bean

/**
 * One body-fat report in the calendar list: type 2 is a body-fat record, ifImitate 1 marks the
 * demo data shown before the first weighing, isWeightReport a weight-only record.
 */
data class FatReportDateBean(
    val id: Int = 0,
    val createTimeStr: String = "",
    var isCollect: Boolean = false,
    val ifImitate: Int = 0,
    val type: Int = 0,
    val isWeightReport: Boolean = false,
    val questionCount: Int = 0,
    val normalCount: Int = 0
)
