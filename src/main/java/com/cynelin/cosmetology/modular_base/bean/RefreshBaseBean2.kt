package com.cynelin.cosmetology.modular_base.bean

/**
 * One page of a paged list, in the current/records form.
 */
data class RefreshBaseBean2<T>(
    val current: Int,
    val records: List<T>,
    val total: Int,
    val pages: Int
)
