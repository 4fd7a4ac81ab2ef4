package com.cynelin.cosmetology.modular_h5_export.bean

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

/**
 * Result of a face analysis: the record id and the share of people it beats.
 */
@Parcelize
class FaceSpaceResult(
    var id: Int = 0,
    var percentage: String? = null,
    var faceShape: String? = null
) : Parcelable
