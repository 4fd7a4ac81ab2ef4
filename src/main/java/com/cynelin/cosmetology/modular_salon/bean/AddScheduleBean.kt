package com.cynelin.cosmetology.modular_salon.bean

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

/**
 * 待确认的预约：门店、美容师、时间段
 */
@Parcelize
data class AddScheduleBean(
    var craftsmanId: Int? = null,
    var scheduleId: Int? = null,
    // 预约时间，如 "2024-05-01 10:00:00"
    var timeFormat: String? = null,
    // 展示用的时间，如 "05月01日 周三 10:00"
    var timeDesc: String? = null,
    var storeName: String? = null,
    var distance: String? = null,
    var craftsmanName: String? = null,
    var picture: String? = null,
    var customerName: String? = null,
    var description: String? = null
) : Parcelable
