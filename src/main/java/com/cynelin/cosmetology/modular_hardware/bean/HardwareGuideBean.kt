package com.cynelin.cosmetology.modular_hardware.bean

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

/**
 * One page of the operation guide: ratio is the picture's width over height, textIsUnder puts the
 * subtitle below the picture, hardwareType 0 is the scale and 1 the pillow.
 */
@Parcelize
data class HardwareGuideBean(
    val title: String,
    val subTitle: String,
    val res: Int,
    val ratio: Float,
    val textIsUnder: Boolean,
    val hardwareType: Int
) : Parcelable
