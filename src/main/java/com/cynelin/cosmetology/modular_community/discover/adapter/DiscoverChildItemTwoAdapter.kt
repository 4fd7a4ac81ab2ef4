/*
 * Binds the picture cells of a post, each with its image and a total-count label.
 */
package com.cynelin.cosmetology.modular_community.discover.adapter

import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.cynelin.cosmetology.modular_base.util2.ImageLoader
import com.cynelin.cosmetology.modular_community.R
import com.cynelin.cosmetology.modular_community.bean.DiscoverChildBean

/**
 * Up to three pictures of a dynamic; the third shows how many there are in all.
 */
class DiscoverChildItemTwoAdapter(data: MutableList<DiscoverChildBean.GlobalImagesBean>) :
    BaseQuickAdapter<DiscoverChildBean.GlobalImagesBean, BaseViewHolder>(R.layout.modular_community_item_discover_child_image, data) {

    override fun convert(holder: BaseViewHolder, item: DiscoverChildBean.GlobalImagesBean) {
        ImageLoader.loadImageOrGif(holder.getView<ImageView>(R.id.item_image), item.aliOssPath, R.drawable.ic_display_default)
        // The label shows only when num is above 3 and the cell is at position 2, the third cell.
        // With num 5 the third cell shows 共5张; with num 3 no cell shows it.
        holder.setText(R.id.item_num, "共${item.num}张")
            .setGone(R.id.item_num, item.num <= 3 || holder.layoutPosition != 2)
    }
}
