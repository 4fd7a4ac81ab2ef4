package com.cynelin.cosmetology.modular_function.bean

/**
 * The extInfo of a push: type 1 web page, 2 article, 3 product; link is the url, article id or
 * product code.
 */
data class PushMessageBean(
    val type: Int = 0,
    val link: String = "",
    var title: String? = null
)
