package com.cynelin.cosmetology.modular_community.bean

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

/**
 * A followed user offered for @.
 */
@Parcelize
class EditorAtUserBean(
    var userByid: Int = 0,
    var followNick: String? = null,
    var picture: String? = null
) : Parcelable
