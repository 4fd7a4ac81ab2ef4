package com.cynelin.cosmetology.modular_mine.bean

/**
 * A feedback with its reply (feedbackContent, at updateTime) and images.
 */
data class FeedBackInfoBean(
    val content: String?,
    val feedbackContent: String?,
    val createTime: String,
    val updateTime: String,
    val globalImages: List<FeedBackImages>?
)
