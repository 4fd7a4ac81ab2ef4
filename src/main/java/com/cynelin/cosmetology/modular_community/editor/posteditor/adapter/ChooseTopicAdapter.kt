/*
 * Shows each topic as one row, its content wrapped in # marks.
 */
package com.cynelin.cosmetology.modular_community.editor.posteditor.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.cynelin.cosmetology.modular_community.R
import com.cynelin.cosmetology.modular_community.bean.EditorTopicBean

/**
 * Topics to attach to an article.
 */
class ChooseTopicAdapter(data: MutableList<EditorTopicBean>) :
    BaseQuickAdapter<EditorTopicBean, BaseViewHolder>(R.layout.modular_community_item_choose_topic, data) {

    override fun convert(holder: BaseViewHolder, item: EditorTopicBean) {
        // Example: content 护肤 shows as #护肤#. A null content shows as #null#, since string
        // templates print null as "null".
        holder.setText(R.id.topic_name_tv, "#${item.content}#")
    }
}
