package com.cynelin.cosmetology.modular_plan.bean

/**
 * A completion row of a past note.
 */
data class NoteItemBean(
    val title: String,
    val desc: String,
    val value: String,
    val rate: Int?,
    val unit: String
)
