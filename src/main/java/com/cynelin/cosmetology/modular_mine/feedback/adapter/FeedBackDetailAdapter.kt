/*
 * Binds each feedback image as a center-cropped picture from its stored path. The list allows null
 * entries, and a null entry passes a null path to the loader.
 */
package com.cynelin.cosmetology.modular_mine.feedback.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.cynelin.cosmetology.modular_base.util2.ImageLoader
import com.cynelin.cosmetology.modular_mine.R
import com.cynelin.cosmetology.modular_mine.bean.FeedBackImages

/**
 * The images of a feedback, in a grid.
 */
class FeedBackDetailAdapter(data: MutableList<FeedBackImages?>) :
    BaseQuickAdapter<FeedBackImages?, BaseViewHolder>(R.layout.modular_mine_item_feed_back_image, data) {
    override fun convert(holder: BaseViewHolder, item: FeedBackImages?) {
        ImageLoader.loadCenterCropImage(holder.getView(R.id.profileIv), item?.aliOssPath)
    }
}
