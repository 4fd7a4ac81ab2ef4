package com.cynelin.cosmetology.modular_mine.auth.bean

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

/**
 * A field an expert is good at.
 */
@Parcelize
data class CertSkillBean(
    val id: Int,
    val expertName: String
) : Parcelable
