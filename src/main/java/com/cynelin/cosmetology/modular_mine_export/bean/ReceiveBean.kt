package com.cynelin.cosmetology.modular_mine_export.bean

import com.cynelin.cosmetology.modular_base.bean.BaseUserCertificatesBean

/**
 * An interaction message (comment, mention, like, new fan, join request) received by the user.
 * showType 3 points at a comment; originFileDeleted 1 means its content is gone.
 */
class ReceiveBean {
    var id = 0
    var type = 0
    var showType = 0
    var articleId = 0
    var commentId = 0
    var currCommentId = 0
    var originFileDeleted = 0
    var sender = 0
    var nick: String = ""
    var headImage: String? = null
    var isAttention = 0
    var message: String? = null
    var showContent: String? = null
    var createTime: String? = null
    var updateTime: String? = null
    var baseUserCertificates: List<BaseUserCertificatesBean>? = null
}
