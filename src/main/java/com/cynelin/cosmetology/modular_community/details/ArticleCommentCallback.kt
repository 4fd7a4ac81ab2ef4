/*
 * Lets DiffUtil match comments by id and treat a row as changed only when its like state, like
 * count, reply count, sonListId or highlight differs. For a changed row it returns an
 * ArticleCommentAdapter payload naming what changed, so only that part is rebound.
 */
package com.cynelin.cosmetology.modular_community.details

import androidx.recyclerview.widget.DiffUtil
import com.cynelin.cosmetology.modular_community.bean.ArticleCommentBean
import com.cynelin.cosmetology.modular_community.details.adapter.ArticleCommentAdapter

/**
 * A comment is the same row when its id matches; a like or reply change is rebound through a
 * payload.
 */
class ArticleCommentCallback : DiffUtil.ItemCallback<ArticleCommentBean>() {

    override fun areItemsTheSame(oldItem: ArticleCommentBean, newItem: ArticleCommentBean): Boolean {
        return oldItem.id == newItem.id
    }

    override fun areContentsTheSame(oldItem: ArticleCommentBean, newItem: ArticleCommentBean): Boolean {
        // Content, nick and other fields are not compared, so a change to them alone keeps the old
        // row.
        return oldItem.isLike == newItem.isLike && oldItem.likeCount == newItem.likeCount &&
                oldItem.commentCount == newItem.commentCount && oldItem.sonListId == newItem.sonListId &&
                oldItem.isHighlight == newItem.isHighlight
    }

    override fun getChangePayload(oldItem: ArticleCommentBean, newItem: ArticleCommentBean): Any? {
        val likeChanged = oldItem.isLike != newItem.isLike || oldItem.likeCount != newItem.likeCount
        val childrenChanged = oldItem.commentCount != newItem.commentCount || oldItem.sonListId != newItem.sonListId
        return when {
            // A highlight change returns null, so the whole row is rebound even if its like or
            // replies also changed.
            oldItem.isHighlight != newItem.isHighlight -> null
            likeChanged && childrenChanged -> ArticleCommentAdapter.PAYLOAD_LIKE_AND_CHILDREN
            likeChanged -> ArticleCommentAdapter.PAYLOAD_LIKE
            childrenChanged -> ArticleCommentAdapter.PAYLOAD_CHILDREN
            else -> null
        }
    }
}
