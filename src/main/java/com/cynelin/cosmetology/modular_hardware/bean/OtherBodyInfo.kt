package com.cynelin.cosmetology.modular_hardware.bean

/**
 * A person already known by phone number, for whom the user measures on the scale.
 */
data class OtherBodyInfo(
    val username: String? = null,
    val sex: Int = 0,
    val birthday: String? = null,
    val age: Int = 0,
    val height: String = "",
    val phone: String? = null,
    val othersUserId: String? = null
)
