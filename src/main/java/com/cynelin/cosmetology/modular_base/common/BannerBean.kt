package com.cynelin.cosmetology.modular_base.common

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

/**
 * A banner: type 1 opens the web page at link, 2 the product with code link, 3 the article with
 * id link.
 */
@Parcelize
data class BannerBean(
    val picture: String,
    val link: String,
    val type: Int,
    val title: String
) : Parcelable
