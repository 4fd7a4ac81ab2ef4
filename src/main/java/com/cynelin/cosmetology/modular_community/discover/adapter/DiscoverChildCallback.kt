/*
 * Tells DiffUtil how feed items compare. Identity is articleId together with listType and title.
 * Contents are the like, follow and comment-count fields, plus selection for wrapper beans. When
 * exactly one of like, follow or comment count changes, the matching DiscoverChildAdapter payload
 * lets the row rebind only that part.
 */
package com.cynelin.cosmetology.modular_community.discover.adapter

import androidx.recyclerview.widget.DiffUtil
import com.cynelin.cosmetology.modular_community.bean.DiscoverChildBean
import com.cynelin.cosmetology.modular_community.bean.DiscoverChildWrapperBean

/**
 * Items are the same post when their articleId matches (section rows by their listType and
 * title); a changed like, follow or comment count is rebound through a payload.
 */
class DiscoverChildCallback<T : DiscoverChildBean> : DiffUtil.ItemCallback<T>() {

    override fun areItemsTheSame(oldItem: T, newItem: T): Boolean {
        return oldItem.articleId == newItem.articleId && oldItem.listType == newItem.listType &&
                oldItem.title == newItem.title
    }

    override fun areContentsTheSame(oldItem: T, newItem: T): Boolean {
        // For items that are not DiscoverChildWrapperBean, both sides of the choose check are
        // null, so they count as equal.
        return oldItem.likeId == newItem.likeId && oldItem.likeNum == newItem.likeNum &&
                oldItem.relationStatus == newItem.relationStatus &&
                oldItem.commentsNum == newItem.commentsNum &&
                (oldItem as? DiscoverChildWrapperBean)?.choose == (newItem as? DiscoverChildWrapperBean)?.choose
    }

    override fun getChangePayload(oldItem: T, newItem: T): Any? {
        val likeChanged = oldItem.likeId != newItem.likeId || oldItem.likeNum != newItem.likeNum
        val relationChanged = oldItem.relationStatus != newItem.relationStatus
        val commentsChanged = oldItem.commentsNum != newItem.commentsNum
        return when {
            // Two or more changes return null, which means a full rebind: a like plus a new
            // comment count gives 2, and so null.
            listOf(likeChanged, relationChanged, commentsChanged).count { it } > 1 -> null
            likeChanged -> DiscoverChildAdapter.PAYLOAD_LIKE
            relationChanged -> DiscoverChildAdapter.PAYLOAD_RELATION
            commentsChanged -> DiscoverChildAdapter.PAYLOAD_COMMENTS
            else -> null
        }
    }
}
