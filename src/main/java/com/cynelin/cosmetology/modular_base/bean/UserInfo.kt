package com.cynelin.cosmetology.modular_base.bean

/**
 * The signed-in user, stored as JSON in MMKV under "userInfo".
 */
data class UserInfo(
    var id: Int = 0,
    var customerId: Int = 0,
    var nick: String? = null,
    var mobile: String? = null,
    var picture: String? = null,
    var sex: Int = 0,
    var age: Int = 0,
    var birthday: String? = null,
    var height: String? = null,
    var weight: String? = null,
    var waist: Float? = null,
    var weightLossGoal: Float = 0f,
    var introduce: String? = null,
    var city: String? = null,
    var province: String? = null,
    var isAddFamily: Boolean = false,
    var baseUserCertificates: List<BaseUserCertificatesBean>? = null
)
