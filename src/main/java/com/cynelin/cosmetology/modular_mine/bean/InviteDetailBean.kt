package com.cynelin.cosmetology.modular_mine.bean

/**
 * A prize of the reward pool.
 */
data class InviteDetailBean(
    val id: Int,
    val itemName: String?,
    val itemImage: String?,
    val sendRule: String?,
    val price: Double,
    val freight: Double
)
