package com.cynelin.cosmetology.modular_hardware.bean

/**
 * The day (1 to 7) a bar of the week chart stands for.
 */
data class WeekSleepBean(val day: Int)
