package com.cynelin.cosmetology.modular_main_export.bean

/**
 * The newest health-risk report: isView 0 means the user has not opened it yet.
 */
data class RiskStatus(
    val id: Int,
    val isView: Int,
    val createTime: String
)
