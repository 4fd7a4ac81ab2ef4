package com.cynelin.cosmetology.modular_mine.bean

/**
 * The freight due for sending a number of prizes to an address.
 */
data class FreightBean(
    val freight: Double,
    val itemCount: Int
)
