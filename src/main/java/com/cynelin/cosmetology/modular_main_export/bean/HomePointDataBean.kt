package com.cynelin.cosmetology.modular_main_export.bean

/**
 * One followed indicator's chart: type 1 sleep, 2 body fat, 3 skin; pointType is the indicator
 * within the type; ifImitate 1 marks demo data. dataContent runs oldest first.
 */
data class HomePointDataBean(
    val type: Int,
    val pointType: Int,
    val ifImitate: Int,
    val dataContent: List<DataContent>
) {
    /**
     * One reading: its value, the status text shown for skin indicators, and when it was taken.
     */
    data class DataContent(
        val data: Float,
        val pointStatus: String?,
        val createTime: String
    )
}
