package com.cynelin.cosmetology.modular_base.bean

/**
 * The fields of the user [id] to change; fields left null are not sent.
 */
data class UserUpload(
    val id: Int,
    var nick: String? = null,
    var picture: String? = null,
    var sex: Int? = null,
    var birthday: String? = null,
    var height: String? = null,
    var weight: String? = null,
    var introduce: String? = null,
    var province: String? = null,
    var city: String? = null
)
