package com.cynelin.cosmetology.modular_mine.auth.bean

/**
 * An expert type or a certificate title.
 */
data class CertTypeBean(
    val id: Int,
    val name: String
)
