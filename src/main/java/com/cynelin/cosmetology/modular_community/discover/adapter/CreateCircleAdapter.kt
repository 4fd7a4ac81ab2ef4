/*
 * Fills one row of the created-circles list per MyCircleBean: the circle's name, its description,
 * its member count and its cover picture.
 */
package com.cynelin.cosmetology.modular_community.discover.adapter

import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.cynelin.cosmetology.modular_base.util2.ImageLoader
import com.cynelin.cosmetology.modular_community.R
import com.cynelin.cosmetology.modular_community.bean.MyCircleBean

/**
 * 我创建的圈子
 */
class CreateCircleAdapter(data: MutableList<MyCircleBean>) :
    BaseQuickAdapter<MyCircleBean, BaseViewHolder>(R.layout.modular_community_item_create_circle, data) {

    override fun convert(holder: BaseViewHolder, item: MyCircleBean) {
        // The setText calls chain on the holder; numbering becomes the count text, so 12 members
        // shows as "12 成员".
        holder.setText(R.id.circle_title, item.circleName)
            .setText(R.id.circle_info, item.content)
            .setText(R.id.circle_number, "${item.numbering} 成员")
        // The cover comes from imageUrl and is drawn into circle_iv with a corner value of 8.
        ImageLoader.loadRoundedImage(holder.getView<ImageView>(R.id.circle_iv), item.imageUrl, 8)
    }
}
