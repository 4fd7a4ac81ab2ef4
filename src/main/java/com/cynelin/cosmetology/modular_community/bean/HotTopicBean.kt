package com.cynelin.cosmetology.modular_community.bean

/**
 * Banner entry: type 1 web page, 2 product, 3 article, 4 face space (local picture).
 */
class HotTopicBean {
    var id = 0
    var type: Int? = null
    var link: String? = null
    var title: String? = null
    var picture: String? = null
    var localPicture: Int? = null
    var listType = 0
    var articleId = 0
}
