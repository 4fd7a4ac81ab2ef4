package com.cynelin.cosmetology.modular_mine.bean

/**
 * An uploaded image: its id and stored path.
 */
data class EditorUploadImageBean(
    val id: Int,
    val aliOssPath: String?
)
