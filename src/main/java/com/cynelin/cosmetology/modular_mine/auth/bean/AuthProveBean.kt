package com.cynelin.cosmetology.modular_mine.auth.bean

/**
 * A proof picture of an application; the default entry is the "add" tile.
 */
data class AuthProveBean(
    val isDefault: Boolean,
    val localUrl: String? = null
)
