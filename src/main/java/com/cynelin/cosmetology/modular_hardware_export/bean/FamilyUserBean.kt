package com.cynelin.cosmetology.modular_hardware_export.bean

/**
 * A family member as the family list returns it; familyId is the member's record id, userId the
 * member's own account (0 for a member without one). The home badge (app/index/indexFamilyUserHealthy)
 * reads isAdd and familyView.
 */
data class FamilyUserBean(
    val id: Int = 0,
    val userId: Int = 0,
    val familyId: Int = 0,
    val nick: String = "",
    val phone: String? = null,
    val picture: String? = null,
    val height: String? = null,
    val birthday: String? = null,
    val sex: Int = 0,
    val isAdd: Boolean = false,
    val familyView: Int? = null
)
