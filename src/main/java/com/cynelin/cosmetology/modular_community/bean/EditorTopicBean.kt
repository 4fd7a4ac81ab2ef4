/*
 * A topic id and its text, passable as a Parcelable.
 */
package com.cynelin.cosmetology.modular_community.bean

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

@Parcelize
class EditorTopicBean(
    var id: Int = 0,
    var content: String = ""
) : Parcelable
