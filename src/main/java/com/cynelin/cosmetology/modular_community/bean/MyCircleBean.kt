package com.cynelin.cosmetology.modular_community.bean

/**
 * memberStatus 0 待审核 1 已加入 2 已拒绝 3 圈主/成员 4 未加入；type 1 is a real circle, -1 the "more" entry.
 */
class MyCircleBean {
    var id = 0
    var type = 1
    var circleName: String? = null
    var content: String? = null
    var imageUrl: String? = null
    var nick: String? = null
    var numbering = 0
    var memberStatus = 4
    var circleLimit = 0 // 0 直接加入 1 需审核
    var userImageIds: MutableList<String>? = null
}
