package com.cynelin.cosmetology.modular_community.bean

/**
 * A request to join a circle, as listed for the circle owner.
 */
class JoinNewsBean {
    var id = 0
    var nick: String? = null
    var picture: String? = null
    var circleName: String? = null
    var remark: String? = null
    var createTime: String? = null
    var memberStatus = 0
    var isSelect = false
}
