package com.cynelin.cosmetology.modular_mine_export.bean

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

/**
 * 收货地址
 */
@Parcelize
data class AddressBean(
    var id: Int? = null,
    var receiver: String? = null,
    var receiverMobile: String? = null,
    var detailAddress: String? = null,
    // 是否默认地址
    var isApprove: Boolean = false,
    var province: Int = 0,
    var city: Int = 0,
    var area: Int = 0,
    var provinceName: String? = null,
    var cityName: String? = null,
    var areaName: String? = null,
    var userId: Int? = null,
    var createTime: String? = null,
    var updateTime: String? = null,
    var updateDate: String? = null
) : Parcelable
