package com.cynelin.cosmetology.modular_h5.gauging.bean

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

/**
 * A question of a quiz; position is 1-based and index is 1 on the last question.
 */
@Parcelize
class GaugingQuestionsBeanItem(
    var position: Int = 0,
    var index: Int = 0,
    var problem: String? = null,
    var isSingle: Boolean = true,
    var answer: MutableList<AnswerBean?> = ArrayList()
) : Parcelable
