package com.cynelin.cosmetology.modular_hardware_export.bean

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.android.parcel.Parcelize

/**
 * One reason a night lost score: key is the problem label (shown as its status), value the points
 * deducted, type a ProblemType code and info the measured figure behind it.
 */
@Parcelize
data class ScoreDeductionAry(
    @SerializedName(value = "key", alternate = ["pointStatus"])
    val key: String?,
    val value: Short,
    val type: Int,
    var info: String? = null
) : Parcelable {
    val pointStatus: String?
        get() = key
}
