package com.cynelin.cosmetology.modular_community.details

/**
 * Package: com.cynelin.cosmetology.modular_community.details
 * FileName: DetailsCallback
 */
interface DetailsCallback {
    /**
     * 刷新数据
     */
    fun refreshData()

    /**
     * 关注状态
     */
    fun setFollowed(followed: Boolean)

    /**
     * 点赞状态
     */
    fun setLiked(liked: Boolean)

    /**
     * 数量改变
     */
    fun onCountUpdated(count: Long)

    /**
     * 评论列表是否为空
     */
    fun setCommentEmpty(empty: Boolean)

    /**
     * 评论是否还有下一页
     */
    fun setHasMore(hasMore: Boolean)
}
