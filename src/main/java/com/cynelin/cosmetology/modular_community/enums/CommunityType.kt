package com.cynelin.cosmetology.modular_community.enums

/**
 * Feed kinds of the community lists. LIST_ARTICLE equals the article value of
 * DiscoverChildBean.type; the others are sent to the list endpoint as its type.
 */
enum class CommunityType(val type: Int) {
    LIST_ARTICLE(0),
    LIST_RECOMMEND(1),
    TOPIC(2),
    USER_ARTICLE_DYNAMIC(3),
    SEARCH_ALL(4),
    SEARCH_ARTICLE(5),
    SEARCH_DYNAMIC(6)
}
