/*
 * Binds each souvenir photo of an activity by passing its aliOssPath to
 * ImageLoader.loadCenterCropImage on item_image. No placeholder drawable is passed, and the
 * adapter keeps no state besides its list.
 */
package com.cynelin.cosmetology.modular_community.discover.adapter

import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.cynelin.cosmetology.modular_base.util2.ImageLoader
import com.cynelin.cosmetology.modular_community.R
import com.cynelin.cosmetology.modular_community.bean.CircleActionBean

/**
 * 活动留念照片
 */
class ActionPhotoAdapter(data: MutableList<CircleActionBean.PublicityImage>) :
    BaseQuickAdapter<CircleActionBean.PublicityImage, BaseViewHolder>(R.layout.modular_community_item_action_photo, data) {

    override fun convert(holder: BaseViewHolder, item: CircleActionBean.PublicityImage) {
        ImageLoader.loadCenterCropImage(holder.getView<ImageView>(R.id.item_image), item.aliOssPath)
    }
}
