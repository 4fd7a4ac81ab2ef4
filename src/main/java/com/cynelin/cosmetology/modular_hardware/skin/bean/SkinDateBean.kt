package com.cynelin.cosmetology.modular_hardware.skin.bean

/**
 * A day with a skin report in the calendar; isCollect 1 when one of them is collected.
 */
data class SkinDateBean(
    val id: Int = 0,
    val createTime: String = "",
    val isCollect: Int = 0
)
