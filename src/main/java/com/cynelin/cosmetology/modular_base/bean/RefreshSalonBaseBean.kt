package com.cynelin.cosmetology.modular_base.bean

/**
 * One page of a paged list, in the salon server's form.
 */
data class RefreshSalonBaseBean<T>(
    val pageNo: Int,
    val list: List<T>,
    val totalRecords: Int
)
