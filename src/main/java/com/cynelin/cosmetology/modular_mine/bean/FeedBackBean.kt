package com.cynelin.cosmetology.modular_mine.bean

/**
 * A feedback of the user; isReadFeedback -1 = no reply, 0 = new reply, 1 = reply seen.
 */
data class FeedBackBean(
    val id: Int,
    val content: String?,
    val createTime: String,
    val isReadFeedback: Int
)
