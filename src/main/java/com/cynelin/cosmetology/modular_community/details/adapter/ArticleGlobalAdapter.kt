/*
 * Shows the pictures of one post as grid cells: each GlobalImage is bound by passing its
 * aliOssPath and the ic_display_default drawable to ImageLoader.loadImageOrGif on the item_image
 * view. The adapter keeps no state of its own beyond the list it is given.
 */
package com.cynelin.cosmetology.modular_community.details.adapter

import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.cynelin.cosmetology.modular_base.util2.ImageLoader
import com.cynelin.cosmetology.modular_community.R
import com.cynelin.cosmetology.modular_community.bean.GlobalImage

/**
 * Pictures of a dynamic in a three-column grid.
 */
class ArticleGlobalAdapter(data: MutableList<GlobalImage>) :
    BaseQuickAdapter<GlobalImage, BaseViewHolder>(R.layout.modular_community_item_article_global, data) {

    override fun convert(holder: BaseViewHolder, item: GlobalImage) {
        ImageLoader.loadImageOrGif(holder.getView<ImageView>(R.id.item_image), item.aliOssPath, R.drawable.ic_display_default)
    }
}
