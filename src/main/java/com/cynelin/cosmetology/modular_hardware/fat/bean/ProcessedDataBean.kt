package com.cynelin.cosmetology.modular_hardware.fat.bean

/**
 * A weighing already handled: createTime in milliseconds, dataStatus 1 claimed, 2 given to a
 * family member, 3 ignored.
 */
data class ProcessedDataBean(
    val createTime: Long = 0,
    val dataStatus: Int = 0,
    val weight: Double = 0.0
)
