package com.cynelin.cosmetology.modular_hardware.skin.bean

/**
 * A skin report in the report list.
 */
data class SkinReportDateBean(
    val id: Int = 0,
    val reportTime: String = "",
    var isCollect: Boolean = false
)
