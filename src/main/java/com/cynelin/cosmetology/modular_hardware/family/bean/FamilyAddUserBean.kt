package com.cynelin.cosmetology.modular_hardware.family.bean

/**
 * The account found for the phone number a family member is added with.
 */
data class FamilyAddUserBean(
    val nick: String? = null,
    val picture: String? = null
)
