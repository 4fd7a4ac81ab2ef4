package com.cynelin.cosmetology.modular_community.bean

/**
 * Related article shown under an article; type 1 is a dynamic.
 */
class ReferralArticle {
    var articleId = 0
    var type = 0
    var title: String? = null
    var cover: String? = null
    var nick: String? = null
    var commentsNum: Long = 0
}
