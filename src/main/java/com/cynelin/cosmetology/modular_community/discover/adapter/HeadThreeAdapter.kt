/*
 * Binds member avatar URLs as circle images, with user_icon passed alongside each one.
 */
package com.cynelin.cosmetology.modular_community.discover.adapter

import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.cynelin.cosmetology.modular_base.util2.ImageLoader
import com.cynelin.cosmetology.modular_community.R

/**
 * Overlapping avatars of up to three members.
 */
class HeadThreeAdapter(data: MutableList<String>) :
    BaseQuickAdapter<String, BaseViewHolder>(R.layout.modular_community_item_head_three, data) {

    /**
     * Caps the count at 3, so only the first three URLs are ever bound while data itself may be
     * longer. Five URLs show 3 cells, and two show 2.
     */
    override fun getItemCount(): Int = minOf(super.getItemCount(), 3)

    override fun convert(holder: BaseViewHolder, item: String) {
        ImageLoader.loadCircleImage(holder.getView<ImageView>(R.id.head_iv), item, R.drawable.user_icon)
    }
}
