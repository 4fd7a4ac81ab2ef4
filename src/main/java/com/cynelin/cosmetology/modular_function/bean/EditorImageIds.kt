package com.cynelin.cosmetology.modular_function.bean

/**
 * The id of an uploaded image, as a post's image list sends it.
 */
data class EditorImageIds(val id: String)
