/*
 * Binds activity photo cells, choosing each picture by whether its aliOssPath is null.
 */
package com.cynelin.cosmetology.modular_community.discover.adapter

import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.cynelin.cosmetology.modular_base.util2.ImageLoader
import com.cynelin.cosmetology.modular_community.R
import com.cynelin.cosmetology.modular_community.bean.CircleActionBean

/**
 * Souvenir photos of an activity; an entry without a path is the upload button.
 */
class CircleImagesAdapter(data: MutableList<CircleActionBean.PublicityImage>) :
    BaseQuickAdapter<CircleActionBean.PublicityImage, BaseViewHolder>(R.layout.modular_community_item_circle_image, data) {

    override fun convert(holder: BaseViewHolder, item: CircleActionBean.PublicityImage) {
        val imageView = holder.getView<ImageView>(R.id.item_image)
        // A null path shows the ic_ketone_default drawable and loads nothing remotely; any other
        // path goes to loadRoundedImage together with 6.
        if (item.aliOssPath == null) {
            ImageLoader.loadResourceImage(imageView, R.drawable.ic_ketone_default)
        } else {
            ImageLoader.loadRoundedImage(imageView, item.aliOssPath, 6)
        }
    }
}
