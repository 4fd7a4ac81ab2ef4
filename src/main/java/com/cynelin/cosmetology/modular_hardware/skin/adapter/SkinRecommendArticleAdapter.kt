/*
 * Binds each recommended SkinArticle to a row with its title text and its cover loaded
 * center-cropped into profileIv. No click handling is set here.
 */
package com.cynelin.cosmetology.modular_hardware.skin.adapter

import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.cynelin.cosmetology.modular_base.util2.ImageLoader
import com.cynelin.cosmetology.modular_hardware.R
import com.cynelin.cosmetology.modular_hardware.skin.bean.SkinArticle

/**
 * Articles recommended on a skin report: cover picture and title.
 */
class SkinRecommendArticleAdapter(data: MutableList<SkinArticle>) :
    BaseQuickAdapter<SkinArticle, BaseViewHolder>(R.layout.modular_hardware_item_recommend_article, data) {
    /**
     * BaseQuickAdapter calls this for every bound row, recycled rows included, so both the text
     * and the image are set on each call.
     */
    override fun convert(holder: BaseViewHolder, item: SkinArticle) {
        holder.setText(R.id.titleTv, item.title)
        ImageLoader.loadCenterCropImage(holder.getView<ImageView>(R.id.profileIv), item.cover)
    }
}
