/*
 * Binds each collected-article bean to one row of the recommendation list, with its title and its
 * cover picture.
 */
package com.cynelin.cosmetology.modular_hardware.fat.adapter

import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.cynelin.cosmetology.modular_base.util2.ImageLoader
import com.cynelin.cosmetology.modular_hardware.R
import com.cynelin.cosmetology.modular_mine_export.bean.CollectArticleBean

/**
 * Recommended articles: cover picture and title.
 */
class RecommendArticleAdapter(data: MutableList<CollectArticleBean>) :
    BaseQuickAdapter<CollectArticleBean, BaseViewHolder>(R.layout.modular_hardware_item_recommend_article, data) {
    override fun convert(holder: BaseViewHolder, item: CollectArticleBean) {
        holder.setText(R.id.titleTv, item.title)
        // The cover is center-cropped into profileIv, so pictures of any shape fill the cell.
        ImageLoader.loadCenterCropImage(holder.getView<ImageView>(R.id.profileIv), item.articlePictureUrl)
    }
}
