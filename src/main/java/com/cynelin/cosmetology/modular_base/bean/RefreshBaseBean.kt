package com.cynelin.cosmetology.modular_base.bean

/**
 * One page of a paged list.
 */
data class RefreshBaseBean<T>(
    val isFirstPage: Boolean,
    val isLastPage: Boolean,
    val list: List<T>,
    val total: Int,
    val pages: Int
)
