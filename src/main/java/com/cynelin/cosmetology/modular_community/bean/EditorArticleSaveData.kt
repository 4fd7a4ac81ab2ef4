package com.cynelin.cosmetology.modular_community.bean

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

/**
 * Draft of the article editor, kept in MMKV.
 */
@Parcelize
class EditorArticleSaveData(
    var topicId: Int?,
    var topicName: String?,
    var title: String?,
    var content: String?
) : Parcelable
