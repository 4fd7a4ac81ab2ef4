/*
 * Parcelable beans for package tracking, nested three deep: a package holds a result, which holds
 * its track points. Every field has a default.
 */
package com.cynelin.cosmetology.modular_mine_export.bean

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

/**
 * 订单的一个包裹的物流
 */
@Parcelize
data class OrderLogisticsBean(
    var companyName: String? = null,
    var logisticsCode: String? = null,
    var result: LogisticsResultBean? = null
) : Parcelable

/**
 * 物流轨迹，status 1 已签收；list 第一条为最新
 */
@Parcelize
data class LogisticsResultBean(
    var status: Int = 0,
    var list: List<LogisticsSubBean> = arrayListOf()
) : Parcelable

/**
 * One track point: its time as text and its description.
 */
@Parcelize
data class LogisticsSubBean(
    var datetime: String? = null,
    var remark: String? = null
) : Parcelable
