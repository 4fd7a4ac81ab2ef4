package com.cynelin.cosmetology.modular_salon.bean

/**
 * 美容师，isFull 为 "y" 表示当天已约满
 */
data class CraftsmanBean(
    var id: Int = 0,
    var avatarapp: String? = null,
    var username: String? = null,
    var isFull: String? = null,
    var currentDayFull: Boolean = false,
    var isSelect: Boolean = false
)
