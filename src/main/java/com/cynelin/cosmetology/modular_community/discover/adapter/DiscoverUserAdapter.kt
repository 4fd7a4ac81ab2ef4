/*
 * Adds layouts for list types 2, 3 and 5 on top of DiscoverChildAdapter, then, after the parent's
 * convert has bound each item, changes which owner actions and status labels are visible,
 * depending on listType. An item counts as the user's own only when its userId equals the
 * logged-in user's id and its paramType is the user-article-dynamic type. Status codes 0, 3 and 4
 * select the pinned, reviewing and rejected labels. The relation icon is always hidden.
 */
package com.cynelin.cosmetology.modular_community.discover.adapter

import android.widget.ImageView
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.cynelin.cosmetology.modular_base.ktx.ext.hide
import com.cynelin.cosmetology.modular_base.util2.UserInfoStore
import com.cynelin.cosmetology.modular_community.R
import com.cynelin.cosmetology.modular_community.bean.DiscoverChildBean
import com.cynelin.cosmetology.modular_community.enums.CommunityType

class DiscoverUserAdapter(data: MutableList<DiscoverChildBean>) :
    DiscoverChildAdapter(data) {
    init {
        addItemType(2, R.layout.modular_community_item_discover_child_two_user)
        addItemType(3, R.layout.modular_community_item_discover_child_three_user)
        addItemType(5, R.layout.modular_community_item_discover_child_five_user)
    }

    // Only the current user's own dynamic posts show the "more" action
    private fun BaseViewHolder.setOwnerActions(item: DiscoverChildBean) {
        // When the item is the user's own, the left filler is hidden and the right filler and more
        // button are shown; otherwise the reverse.
        if (item.userId == UserInfoStore.getUserInfo().id && item.paramType == CommunityType.USER_ARTICLE_DYNAMIC.type) {
            setGone(R.id.item_fill_left, true)
            setGone(R.id.item_fill_right, false)
            setGone(R.id.item_more, false)
        } else {
            setGone(R.id.item_fill_left, false)
            setGone(R.id.item_fill_right, true)
            setGone(R.id.item_more, true)
        }
    }

    /**
     * This class sets nothing for other status values, so those views keep the state from the
     * parent's convert or from an earlier binding of a recycled holder.
     */
    private fun BaseViewHolder.setStatusText(item: DiscoverChildBean) {
        when (item.status) {
            statusTop -> {
                setText(R.id.item_top, "置顶")
                setGone(R.id.auditReasonTv, true)
                setGone(R.id.item_comments_num, false)
            }
            statusReviewing -> {
                setText(R.id.item_top, "审核中")
                // This hides item_more even for the user's own posts, which overrides
                // setOwnerActions only because convert calls this method afterwards.
                setGone(R.id.item_more, true)
                setGone(R.id.item_top, false)
                setGone(R.id.item_comments_num, true)
                setGone(R.id.auditReasonTv, true)
            }
            statusRejected -> {
                setText(R.id.item_top, "未通过")
                setGone(R.id.item_top, false)
                setGone(R.id.auditReasonTv, false)
                setText(R.id.auditReasonTv, item.auditReason)
                setGone(R.id.item_comments_num, true)
            }
        }
    }

    override fun convert(helper: BaseViewHolder, item: DiscoverChildBean) {
        // The parent binds first, so the visibility changes below override its result.
        super.convert(helper, item)
        when (item.listType) {
            2 -> {
                helper.setOwnerActions(item)
                helper.setStatusText(item)
            }
            3 -> {
                // The type 3 layout toggles the item_more_ll container instead of the filler
                // views.
                if (item.userId == UserInfoStore.getUserInfo().id && item.paramType == CommunityType.USER_ARTICLE_DYNAMIC.type) {
                    helper.setGone(R.id.item_more_ll, false)
                    helper.setGone(R.id.item_more, false)
                } else {
                    helper.setGone(R.id.item_more_ll, true)
                    helper.setGone(R.id.item_more, true)
                }
                helper.setStatusText(item)
            }
            // No layout for type 4 is added in this class, and status labels are not applied to
            // it.
            4 -> {
                helper.setOwnerActions(item)
                helper.setGone(R.id.item_relation, true)
            }
            5 -> {
                helper.setOwnerActions(item)
                helper.setStatusText(item)
            }
        }
    }

    /**
     * Overrides the parent hook so this list never shows the relation icon.
     */
    override fun setRelation(relationIv: ImageView, bean: DiscoverChildBean) {
        relationIv.hide()
    }

    companion object {
        const val statusTop = 0
        const val statusReviewing = 3
        const val statusRejected = 4
    }
}
