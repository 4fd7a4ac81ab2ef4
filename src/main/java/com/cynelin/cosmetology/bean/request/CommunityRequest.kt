package com.cynelin.cosmetology.bean.request

/**
 * Body of the community article list and search requests.
 */
class CommunityRequest(
    var currPage: Int,
    var keyWord: String?,
    var pageSize: Int,
    var userId: Int?,
    var type: String? = null
)
