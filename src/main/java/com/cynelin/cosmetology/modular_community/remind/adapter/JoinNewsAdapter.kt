/*
 * Binds each received join message to a row. The row shows the sender's nickname passed through
 * RandomUtils.toText, the message text, and the head image loaded as a circle.
 */
package com.cynelin.cosmetology.modular_community.remind.adapter

import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.cynelin.cosmetology.modular_base.util2.ImageLoader
import com.cynelin.cosmetology.modular_base.util2.RandomUtils
import com.cynelin.cosmetology.modular_community.R
import com.cynelin.cosmetology.modular_mine_export.bean.ReceiveBean

/**
 * 加入消息
 */
class JoinNewsAdapter(data: MutableList<ReceiveBean>) :
    BaseQuickAdapter<ReceiveBean, BaseViewHolder>(R.layout.modular_community_item_join_news, data) {

    override fun convert(holder: BaseViewHolder, item: ReceiveBean) {
        // setText returns the holder, which lets the two text calls chain.
        holder.setText(R.id.tv_comment_name, RandomUtils.toText(item.nick))
            .setText(R.id.tv_comment_content, item.message)
        // user_icon is handed to ImageLoader as the default drawable for the avatar.
        ImageLoader.loadCircleImage(holder.getView<ImageView>(R.id.tv_comment_pic), item.headImage, R.drawable.user_icon)
    }
}
