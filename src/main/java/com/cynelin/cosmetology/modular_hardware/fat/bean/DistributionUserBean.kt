package com.cynelin.cosmetology.modular_hardware.fat.bean

/**
 * Someone a weighing can be given to: the user (familyId is then the user's own id) or a family
 * member (familyId is the member's record id), with the profile the body composition needs.
 */
data class DistributionUserBean(
    val familyId: Int = 0,
    val age: Int = 0,
    val height: Double = 0.0,
    val sex: Int = 0,
    val image: String? = null,
    val nick: String? = null
)
