package com.cynelin.cosmetology.modular_mine_export.bean

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

/**
 * A notice; updateTime (ms) tells which of two notices is newer.
 */
@Parcelize
data class NoticeBean(
    val title: String?,
    val content: String?,
    val createDate: String?,
    val updateTime: Long
) : Parcelable
