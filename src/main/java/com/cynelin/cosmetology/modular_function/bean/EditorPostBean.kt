package com.cynelin.cosmetology.modular_function.bean

/**
 * A picture tile of an editor: type 0 a picked image at url, type 1 the add tile showing resId.
 */
data class EditorPostBean(
    val url: String? = null,
    val resId: Int = 0,
    val type: Int = 0
)
