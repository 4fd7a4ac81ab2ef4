/*
 * Binds circle cards. Every card shows its circleName, and its picture depends on type.
 */
package com.cynelin.cosmetology.modular_community.discover.adapter

import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.cynelin.cosmetology.modular_base.util2.ImageLoader
import com.cynelin.cosmetology.modular_community.R
import com.cynelin.cosmetology.modular_community.bean.MyCircleBean

/**
 * Horizontal circle cards; a type other than 1 is the trailing "more" card.
 */
class CircleHomeAdapter(data: MutableList<MyCircleBean>) :
    BaseQuickAdapter<MyCircleBean, BaseViewHolder>(R.layout.modular_community_item_circle_home, data) {

    override fun convert(holder: BaseViewHolder, item: MyCircleBean) {
        holder.setText(R.id.circle_name_tv, item.circleName)
        val imageView = holder.getView<ImageView>(R.id.circle_iv)
        // Any type other than 1 gets the bundled add-more drawable and ignores imageUrl; type 1
        // passes imageUrl and 8 to loadRoundedImage.
        if (item.type != 1) {
            ImageLoader.loadResourceImage(imageView, R.drawable.modular_community_circle_add_more)
        } else {
            ImageLoader.loadRoundedImage(imageView, item.imageUrl, 8)
        }
    }
}
