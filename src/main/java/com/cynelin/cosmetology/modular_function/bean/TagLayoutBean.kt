package com.cynelin.cosmetology.modular_function.bean

/**
 * A tag: a risk indicator (isNew 1 marks a new one) or a product specification.
 */
data class TagLayoutBean(
    val isNew: Int = 0,
    val riskIndicators: String? = null,
    val specSort: String? = null
)
