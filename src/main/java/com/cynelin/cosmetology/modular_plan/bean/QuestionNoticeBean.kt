package com.cynelin.cosmetology.modular_plan.bean

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

/**
 * A notice of a programme.
 */
@Parcelize
data class QuestionNoticeBean(val value: String) : Parcelable
