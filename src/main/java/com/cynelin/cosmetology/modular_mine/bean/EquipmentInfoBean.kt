package com.cynelin.cosmetology.modular_mine.bean

/**
 * A device the user logged in on; useStatus 0 = in use.
 */
data class EquipmentInfoBean(
    val id: Int,
    val deviceName: String?,
    val deviceType: String?,
    val createTime: String?,
    val loginAddress: String?,
    val loginIp: String?,
    val useStatus: Int
)
