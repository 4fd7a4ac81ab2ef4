/*
 * Binds collected posts and tracks an edit mode that all rows share. beginEdit and endEdit flip
 * isEdit and rebind every row. In edit mode each row shows its selection icon from choose and
 * hides the follow button, which also stays hidden on the user's own posts.
 */
package com.cynelin.cosmetology.modular_community.discover.adapter

import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.cynelin.cosmetology.modular_base.util2.DateUtil
import com.cynelin.cosmetology.modular_base.util2.ImageLoader
import com.cynelin.cosmetology.modular_base.util2.RandomUtils
import com.cynelin.cosmetology.modular_base.util2.UserInfoStore
import com.cynelin.cosmetology.modular_community.R
import com.cynelin.cosmetology.modular_community.bean.DiscoverChildWrapperBean
import com.cynelin.cosmetology.modular_community.interaction.ViewEffectUtils

/**
 * Collected articles and dynamics; in edit mode each row shows its selection.
 */
class CollectArticleAdapter(data: MutableList<DiscoverChildWrapperBean>) :
    BaseQuickAdapter<DiscoverChildWrapperBean, BaseViewHolder>(R.layout.modular_community_item_collect_article, data) {

    var isEdit = false

    init {
        // item_relation is registered for child clicks, so the host can react to taps on the
        // follow button.
        addChildClickViewIds(R.id.item_relation)
    }

    fun beginEdit() {
        isEdit = true
        // The selection icon of every row depends on isEdit, so the whole list is rebound.
        notifyDataSetChanged()
    }

    fun endEdit() {
        isEdit = false
        // Leaving edit mode clears all selections, so the next edit session starts with none
        // chosen.
        data.forEach { it.choose = false }
        notifyDataSetChanged()
    }

    override fun convert(holder: BaseViewHolder, item: DiscoverChildWrapperBean) {
        // Type 1 rows show content; all other rows show title.
        holder.setText(R.id.item_title, if (item.type == 1) item.content else item.title)
            .setText(R.id.item_username, RandomUtils.toText(item.nick))
            .setText(R.id.item_time, DateUtil.timeAgo(item.publishTime))
            .setGone(R.id.item_choose, !isEdit)
        holder.getView<ImageView>(R.id.item_choose).setImageResource(
            if (item.choose) R.drawable.modular_function_ic_collect_choose else R.drawable.modular_function_ic_collect_default
        )
        ImageLoader.loadCircleImage(holder.getView(R.id.item_head), item.picture, R.drawable.user_icon)
        val relationIv = holder.getView<ImageView>(R.id.item_relation)
        // Own posts are found by comparing userId with UserInfoStore.getUserId().
        if (isEdit || item.userId == UserInfoStore.getUserId()) {
            holder.setGone(R.id.item_relation, true)
        } else {
            holder.setGone(R.id.item_relation, false)
            ViewEffectUtils.setFollowIcon(relationIv, item.relationStatus, 0)
        }
    }
}
