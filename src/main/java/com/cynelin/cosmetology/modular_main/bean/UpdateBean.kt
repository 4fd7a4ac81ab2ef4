package com.cynelin.cosmetology.modular_main.bean

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

/**
 * A newer app version: what changed, whether the update is forced (forceFlag 1) and where the
 * APK is downloaded from.
 */
@Parcelize
data class UpdateBean(
    val version: String?,
    val updateContent: String?,
    val forceFlag: Int,
    val downloadUrl: String?
) : Parcelable
