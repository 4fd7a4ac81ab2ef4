package com.cynelin.cosmetology.modular_community.bean

import com.cynelin.cosmetology.modular_base.bean.BaseUserCertificatesBean

/**
 * Community homepage of a user; the counts come as display text.
 */
class CommunityUserBean {
    var userId = 0
    var nick: String? = null
    var picture: String? = null
    var introduce: String? = null
    var sex = 0 // 1男 2女
    var age = 0
    var city: String? = null
    var isAttention = 0 //0未关注1已关注2互相关注
    var fansNum: String? = null
    var commentsNum: String? = null // 关注数
    var likeNum: String? = null
    var baseUserCertificates: List<BaseUserCertificatesBean>? = null
}
