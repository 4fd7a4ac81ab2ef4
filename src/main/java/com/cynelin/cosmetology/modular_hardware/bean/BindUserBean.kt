package com.cynelin.cosmetology.modular_hardware.bean

/**
 * A user who shares the bound scale.
 */
data class BindUserBean(
    val userId: Int = 0,
    val nick: String? = null,
    val picture: String? = null
)
