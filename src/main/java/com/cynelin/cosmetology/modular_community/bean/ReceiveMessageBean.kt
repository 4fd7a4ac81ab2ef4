package com.cynelin.cosmetology.modular_community.bean

/**
 * Unread interaction messages of one type (1 提醒 2 评论 3 点赞 4 粉丝 6 加入).
 */
class ReceiveMessageBean {
    var type = 0
    var num = 0
}
