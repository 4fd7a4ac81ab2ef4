/*
 * Binds each ReferralArticle to a related-article row, with the title, author nick and comment
 * count in text views and the cover in item_image. The adapter holds only the list passed to its
 * constructor.
 */
package com.cynelin.cosmetology.modular_community.details.adapter

import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.cynelin.cosmetology.modular_base.util2.ImageLoader
import com.cynelin.cosmetology.modular_base.util2.RandomUtils
import com.cynelin.cosmetology.modular_community.R
import com.cynelin.cosmetology.modular_community.bean.ReferralArticle

/**
 * 相关文章
 */
class ArticleRecommendAdapter(data: MutableList<ReferralArticle>) :
    BaseQuickAdapter<ReferralArticle, BaseViewHolder>(R.layout.modular_community_item_article_recommend, data) {

    override fun convert(holder: BaseViewHolder, item: ReferralArticle) {
        // nick and commentsNum both pass through RandomUtils.toText before display, and the 评
        // suffix is appended to the count after that conversion.
        holder.setText(R.id.item_title, item.title)
            .setText(R.id.item_username, RandomUtils.toText(item.nick))
            .setText(R.id.item_comments_num, "${RandomUtils.toText(item.commentsNum)}评")
        ImageLoader.loadImageOrGif(holder.getView<ImageView>(R.id.item_image), item.cover, R.drawable.bg_community_default)
    }
}
