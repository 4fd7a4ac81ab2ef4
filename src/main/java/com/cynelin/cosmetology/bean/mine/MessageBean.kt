/*
 * Immutable message record holding content, sender and receiver ids, read state, status, and
 * creation time as both a number and text.
 */
package com.cynelin.cosmetology.bean.mine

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
