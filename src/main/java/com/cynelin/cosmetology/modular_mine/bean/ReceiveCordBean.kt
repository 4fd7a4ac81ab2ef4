package com.cynelin.cosmetology.modular_mine.bean

/**
 * The rewards claimed on one date.
 */
data class ReceiveCordBean(
    val date: String,
    val data: List<RewardPoolBean>
)
