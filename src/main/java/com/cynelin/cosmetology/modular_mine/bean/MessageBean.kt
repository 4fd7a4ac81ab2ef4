/*
 * Holds one message: text, sender and receiver ids, read flag, status and creation time.
 */
package com.cynelin.cosmetology.modular_mine.bean

data class MessageBean(
    val content: String,
    val createTime: Long,
    val createTimeToString: String,
    val id: Int,
    val isRead: Boolean,
    val receiver: Int,
    val sender: Int,
    val status: Int,
    val updateTime: Any
)
