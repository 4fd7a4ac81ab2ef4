/*
 * Binds hot topics: the content wrapped in #...#, a line with pv and argueCount, and the picture
 * through loadRoundedImage with 8.
 */
package com.cynelin.cosmetology.modular_community.discover.adapter

import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.cynelin.cosmetology.modular_base.util2.ImageLoader
import com.cynelin.cosmetology.modular_community.R
import com.cynelin.cosmetology.modular_community.bean.TopicBean

/**
 * 热门话题
 */
class DiscoverTopicAdapter(data: MutableList<TopicBean>) :
    BaseQuickAdapter<TopicBean, BaseViewHolder>(R.layout.modular_community_item_discover_topic, data) {

    override fun convert(holder: BaseViewHolder, item: TopicBean) {
        // pv and argueCount are printed as they are, with no number formatting.
        holder.setText(R.id.topic_title_tv, "#${item.content}#")
            .setText(R.id.topic_read_tv, "阅读 ${item.pv}  讨论 ${item.argueCount}")
        ImageLoader.loadRoundedImage(holder.getView<ImageView>(R.id.topic_iv), item.picture, 8)
    }
}
