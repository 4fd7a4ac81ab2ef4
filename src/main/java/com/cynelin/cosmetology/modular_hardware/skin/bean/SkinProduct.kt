package com.cynelin.cosmetology.modular_hardware.skin.bean

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

/**
 * A product recommended on a skin report.
 */
@Parcelize
data class SkinProduct(
    val id: Int = 0,
    val productName: String? = null,
    val picture: String? = null,
    val sellPrice: Double = 0.0
) : Parcelable
