package com.cynelin.cosmetology.modular_hardware.skin.bean

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

/**
 * An article recommended on a skin report.
 */
@Parcelize
data class SkinArticle(
    val articleId: Int = 0,
    val title: String? = null,
    val cover: String? = null
) : Parcelable
