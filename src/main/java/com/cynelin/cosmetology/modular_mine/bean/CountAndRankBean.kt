package com.cynelin.cosmetology.modular_mine.bean

/**
 * The user's invite count and place in the ranking.
 */
data class CountAndRankBean(
    val rank: Double?,
    val inviteCount: Double?
)
