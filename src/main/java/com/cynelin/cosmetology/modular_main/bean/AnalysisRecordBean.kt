package com.cynelin.cosmetology.modular_main.bean

/**
 * The records of one analysis type (1 sleep, 2 body fat, 3 skin), newest first; ifImitate 1
 * marks demo data shown to a user without own records.
 */
data class AnalysisRecordBean(
    val type: Int,
    val ifImitate: Int,
    var recordList: List<Record>
) {
    /**
     * One record's score, its creation time as text, and whether the user has seen it.
     */
    data class Record(
        var score: Int,
        val createTimeStr: String,
        val isView: Boolean
    )
}
