package com.cynelin.cosmetology.modular_hardware.bean

/**
 * What a sleep problem means and what helps against it.
 */
data class SleepProblemDescBean(
    val pointIntroduce: String? = null,
    val helpWord: String? = null
)
