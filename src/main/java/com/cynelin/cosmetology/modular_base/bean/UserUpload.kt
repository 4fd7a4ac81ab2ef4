package com.cynelin.cosmetology.modular_base.bean

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

/**
 * The fields of the user [id] to change; fields left null are not sent.
 */
@Parcelize
data class UserUpload(
    val id: Int = 0,
    var nick: String? = null,
    var picture: String? = null,
    var sex: Int? = null,
    var birthday: String? = null,
    var height: String? = null,
    var weight: String? = null,
    var introduce: String? = null,
    var province: String? = null,
    var city: String? = null,
    var age: Int? = null
) : Parcelable
