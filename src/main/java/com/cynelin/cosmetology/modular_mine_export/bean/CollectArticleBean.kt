package com.cynelin.cosmetology.modular_mine_export.bean

/**
 * An article in a list of collected or recommended articles; choose marks it in an edit mode.
 */
data class CollectArticleBean(
    val articleId: Int,
    val title: String?,
    val articlePictureUrl: String?,
    val publishDate: String?,
    val likeNum: Int,
    val commentsNum: Int,
    var choose: Boolean = false
)
