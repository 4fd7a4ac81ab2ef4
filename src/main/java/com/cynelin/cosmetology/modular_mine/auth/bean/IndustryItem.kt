package com.cynelin.cosmetology.modular_mine.auth.bean

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

/**
 * An industry with its sub-industries.
 */
@Parcelize
data class IndustryItem(
    val id: Int,
    val name: String,
    var isSelect: Boolean = false,
    val children: ArrayList<IndustryItem> = arrayListOf()
) : Parcelable
