package com.cynelin.cosmetology.modular_function.bean

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

/**
 * The home-page configuration (app/record/getFirstPageShow), kept in MMKV under "config".
 */
@Parcelize
data class ConfigDataBean(
    var processingPlan: Boolean = false
) : Parcelable
