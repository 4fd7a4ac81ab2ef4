/*
 * Binds each recommended article to a row, showing its title and its cover image, with a default
 * community picture given to the loader as the fallback.
 */
package com.cynelin.cosmetology.modular_h5.gauging.adapter

import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.cynelin.cosmetology.modular_base.util2.ImageLoader
import com.cynelin.cosmetology.modular_h5.R
import com.cynelin.cosmetology.modular_h5.gauging.bean.ReferralArticle

/**
 * Articles recommended under a quiz report.
 */
class GaugingRecommendAdapter(data: MutableList<ReferralArticle?>) :
    BaseQuickAdapter<ReferralArticle?, BaseViewHolder>(R.layout.modular_h5_item_gauging_article, data) {

    override fun convert(holder: BaseViewHolder, item: ReferralArticle?) {
        // Rows may hold null items; the ?. calls then pass a null title and a null cover on to the
        // view and the image loader.
        holder.setText(R.id.articleTitleTv, item?.title)
        ImageLoader.loadImageAutoGif(holder.getView<ImageView>(R.id.articleCoverIv), item?.cover, R.drawable.bg_community_default)
    }
}
