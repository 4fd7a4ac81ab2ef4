package com.cynelin.cosmetology.modular_function.bean

/**
 * An uploaded image: its id and where it is stored.
 */
data class UploadImageBean(
    val id: Int = 0,
    val aliOssPath: String? = null,
    val md5: String? = null
)
