package com.cynelin.cosmetology.modular_mine.bean

/**
 * Unread counts of the system messages and the push messages.
 */
data class MessageUnReadBean(
    val message: String?,
    val push: String?
)
