package com.cynelin.cosmetology.modular_hardware.view

/**
 * What a week chart plots: the time of falling asleep, the minutes it took, or the score.
 */
enum class SleepChartType {
    TYPE_TIME,
    TYPE_HOUR,
    TYPE_SCORE
}
