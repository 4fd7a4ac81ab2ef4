package com.cynelin.cosmetology.modular_mine.bean

/**
 * An image attached to a feedback.
 */
data class FeedBackImages(
    val id: Int,
    val aliOssPath: String?
)
