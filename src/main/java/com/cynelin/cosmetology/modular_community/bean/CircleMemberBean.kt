/*
 * Mutable holder for one member: an id, Int flags, a delete Boolean and display strings.
 */
package com.cynelin.cosmetology.modular_community.bean

class CircleMemberBean (
    var id: Int,
    var isRead: Int,
    var isVerify: Int,
    var isDelete: Boolean,
    var createTime: String,
    var picture: String,
    var mobile: String,
    var nick: String
)
