package com.cynelin.cosmetology.modular_hardware.bean

/**
 * One week of sleep: three series (x = day labels, y = values), the average score, the number of
 * nights recorded and this week against the last (minutes).
 */
data class SleepWeekEntity(
    val sleepScore: Series? = null,
    val fallAlseepAllTime: Series? = null,
    val fallsleepTimeStamp: Series? = null,
    val averageScore: String? = null,
    val recordCount: Int? = null,
    val recordcompare: RecordCompare? = null,
    val weekStartTime: String? = null,
    val weekEndTime: String? = null
) {
    data class Series(val x: List<String> = emptyList(), val y: List<String> = emptyList())

    data class RecordCompare(
        val currentWeekDuration: Int = 0,
        val lastWeekDuration: Int = 0,
        val currentWeekFallAlseepAllTime: Int = 0,
        val lastWeekFallAlseepAllTime: Int = 0
    )
}
