package com.cynelin.cosmetology.modular_h5.gauging.bean

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

/**
 * One answer of a question; type lists the constitutions (PhysiqueEnum) the answer counts for.
 */
@Parcelize
class AnswerBean(
    var id: Int = 0,
    var content: String? = null,
    var grade: Int = 0,
    var type: List<Int> = ArrayList(),
    var isSelected: Boolean = false
) : Parcelable
