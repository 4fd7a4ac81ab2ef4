package com.cynelin.cosmetology.modular_hardware.bodyfat.bean

/**
 * The profile of a family member as the add/edit form fills it (id set when editing).
 */
data class FamilyInfo(
    var id: Int? = null,
    var image: String? = null,
    var picture: String? = null,
    var nick: String? = null,
    var sex: Int? = null,
    var birthday: String? = null,
    var height: String? = null,
    var phone: String? = null
)
