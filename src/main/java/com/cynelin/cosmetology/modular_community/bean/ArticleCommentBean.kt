/*
 * Models a comment row with its author, like and reply counts, and nested replies in sonList. As a
 * MultiItemEntity it always reports item type 0, so every comment uses one view type.
 */
package com.cynelin.cosmetology.modular_community.bean

import com.chad.library.adapter.base.entity.MultiItemEntity
import com.cynelin.cosmetology.modular_base.bean.BaseUserCertificatesBean

/**
 * A comment (parentId 0) or a reply; type is the commented content's type.
 */
class ArticleCommentBean : MultiItemEntity {
    var id = 0
    var parentId = 0
    var relationId = 0 // 所属内容 id
    var type = 0
    var userId = 0
    var nick: String = ""
    var userPicture: String? = null
    var content: String? = null
    var createTime: Long = 0
    var likeCount: Long = 0
    var isLike = false
    var commentCount: Long = 0
    /**
     * ArticleCommentCallback compares sonListId and commentCount, not this list, to decide whether
     * replies changed.
     */
    var sonList: MutableList<ArticleCommentBean> = ArrayList()
    var sonListId = 0
    var position = -1
    var replyNick: String? = null
    var publishUserId = 0 // 内容发布者
    var isHighlight = false
    var baseUserCertificates: List<BaseUserCertificatesBean>? = null

    override val itemType: Int
        get() = 0
}
