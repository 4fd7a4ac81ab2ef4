/*
 * Shows each found topic with its name between # marks and its view count.
 */
package com.cynelin.cosmetology.modular_community.search.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.cynelin.cosmetology.modular_community.R
import com.cynelin.cosmetology.modular_community.bean.DiscoverChildBean

/**
 * 搜索到的话题
 */
class SeachTopicAdapter(data: MutableList<DiscoverChildBean?>) :
    BaseQuickAdapter<DiscoverChildBean?, BaseViewHolder>(R.layout.modular_community_item_search_topic, data) {

    override fun convert(holder: BaseViewHolder, item: DiscoverChildBean?) {
        // Items may be null. The name falls back from content to title to "", giving ##, and the
        // count falls back to 0, shown as 阅读 0.
        holder.setText(R.id.tv_topic_content, "#${item?.content ?: item?.title ?: ""}#")
            .setText(R.id.tv_topic_read, "阅读 ${item?.pv ?: 0}")
    }
}
