package com.cynelin.cosmetology.modular_community.bean

/**
 * Body of the list-by-type request; the optional fields are left out when null.
 */
class ArticleRequest(var currPage: Int, var pageSize: Int, var type: Int) {
    var sortType: Int? = null
    var pubHotTopicId: Int? = null
    var targetUserId: Int? = null
}
