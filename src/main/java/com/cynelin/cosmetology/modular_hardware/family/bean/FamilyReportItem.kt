package com.cynelin.cosmetology.modular_hardware.family.bean

import com.cynelin.cosmetology.modular_hardware.bean.FatReportDateBean

/**
 * One card on a family member's page: the reports of one kind (type 1 sleep, 2 body fat).
 */
data class FamilyReportItem(
    val bodyScore: Int,
    val familyId: Int,
    val bodyFamilyView: Int,
    val remark: String?,
    val userId: Int,
    val recordList: List<FatReportDateBean>,
    val type: Int
)
