package com.cynelin.cosmetology.modular_mine.bean

/**
 * A push message; type 1 opens link as a web page, 2 an article, 3 the product with code link.
 */
data class PushBean(
    val id: Int,
    val type: Int,
    val link: String?,
    val messageName: String?,
    val content: String?,
    val createTimeToString: String?
)
