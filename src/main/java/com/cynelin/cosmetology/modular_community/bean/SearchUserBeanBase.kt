package com.cynelin.cosmetology.modular_community.bean

/**
 * Result of the "all" search: one section per kind.
 */
class SearchUserBeanBase {
    val topicList: SearchList? = null
    val baseUserList: SearchList? = null
    val trendsList: SearchList? = null
    val articleList: SearchList? = null

    class SearchList {
        var list: List<DiscoverChildBean>? = null
        var total = 0
        var isLastPage = false
    }
}
