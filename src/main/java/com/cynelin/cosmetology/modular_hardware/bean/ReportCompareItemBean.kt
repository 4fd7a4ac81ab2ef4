package com.cynelin.cosmetology.modular_hardware.bean

import com.chad.library.adapter.base.entity.MultiItemEntity

/**
 * One row of the sleep report comparison: the header row carries the two report dates, a normal
 * row one figure of both reports.
 */
data class ReportCompareItemBean(
    val title: String,
    val valueOne: String,
    val valueTwo: String,
    override val itemType: Int
) : MultiItemEntity
