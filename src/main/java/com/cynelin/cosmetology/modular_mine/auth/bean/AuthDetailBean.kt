package com.cynelin.cosmetology.modular_mine.auth.bean

/**
 * The user's last certification application; kind 1 expert, 2 enterprise; status 0 pending.
 */
data class AuthDetailBean(
    val id: Int,
    val kind: Int,
    val status: Int,
    val isRead: Int
)
