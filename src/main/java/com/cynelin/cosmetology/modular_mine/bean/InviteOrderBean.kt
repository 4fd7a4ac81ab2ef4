package com.cynelin.cosmetology.modular_mine.bean

/**
 * The order made for a prize pick-up.
 */
data class InviteOrderBean(
    val id: Int,
    val code: String?
)
