package com.cynelin.cosmetology.modular_hardware.family.bean

import com.cynelin.cosmetology.modular_hardware.bean.FatReportDateBean

/**
 * A family member's reports grouped by kind (type 1 sleep, 2 body fat), newest first, with the
 * member's latest body score.
 */
data class FamilyReportBean(
    val resultList: List<ResultItem> = emptyList(),
    val bodyScore: Int = 0,
    val familyId: Int = 0,
    val bodyFamilyView: Int = 0,
    val remark: String? = null,
    val userId: Int = 0
) {
    data class ResultItem(
        val type: Int = 0,
        val recordList: List<FatReportDateBean> = emptyList()
    )
}
