package com.cynelin.cosmetology.modular_mine.bean

/**
 * A row of the invite ranking (user* fields and inviteCount) or of the user's own invitations
 * (invite* fields and inviteTime).
 */
data class InviteRankBean(
    val userNick: String?,
    val userPicture: String?,
    val inviteCount: Int,
    val inviteNick: String?,
    val invitePicture: String?,
    val inviteTime: String?
)
