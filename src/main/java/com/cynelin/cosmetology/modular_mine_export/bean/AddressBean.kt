package com.cynelin.cosmetology.modular_mine_export.bean

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

/**
 * A delivery address of the user; isApprove marks the default one. A null id is an address not
 * stored yet.
 */
@Parcelize
data class AddressBean(
    var id: Int? = null,
    var receiver: String? = null,
    var receiverMobile: String? = null,
    var detailAddress: String? = null,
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
