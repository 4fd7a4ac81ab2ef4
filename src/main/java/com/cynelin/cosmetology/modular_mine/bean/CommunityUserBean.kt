package com.cynelin.cosmetology.modular_mine.bean

/**
 * The counts of the user's homepage that the "Mine" tab shows.
 */
data class CommunityUserBean(
    val commentsNum: String = "0",
    val fansNum: String = "0"
)
