/*
 * Binds recommended articles into the same row layout as the collection list, showing only the
 * title, the image and the edit checkbox. The bottom stats layout is hidden, and the image is
 * sized to screen width by the same 1.8611112 ratio.
 */
package com.cynelin.cosmetology.pmine.collect

import android.widget.ImageView
import android.widget.LinearLayout

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.cynelin.cosmetology.R
import com.cynelin.cosmetology.bean.mine.CollectArticleBean
import com.cynelin.cosmetology.ktx.ext.screenWidth
import com.cynelin.cosmetology.util.ImageLoader

/**
 * @Description 推荐文章
 */
class RecommendArticleAdapter(data: List<CollectArticleBean>) :
    BaseQuickAdapter<CollectArticleBean, BaseViewHolder>(R.layout.item_collect_article, data) {
    /**
     * Read only in convert; no method here rebinds rows when it changes.
     */
    var beginEdit = false

    override fun convert(helper: BaseViewHolder, item: CollectArticleBean) {

        helper.setGone(R.id.chooseCb,beginEdit)
        helper.setText(R.id.titleTv, item.title)
            .setVisible(R.id.bottomLayout, false)
            .setChecked(R.id.chooseCb, item.choose)

        ImageLoader.loadImage(helper.getView<ImageView>(R.id.profileIv), item.articlePictureUrl)

        val contentLayout = helper.getView<LinearLayout>(R.id.contentLayout)
        val profileIV = helper.getView<ImageView>(R.id.profileIv)
        contentLayout.layoutParams.width = mContext.screenWidth()
        profileIV.layoutParams.width = mContext.screenWidth()
        // With a 1080px screen, 1080 / 1.8611112 truncates to an image height of 580px.
        profileIV.layoutParams.height = (mContext.screenWidth() / 1.8611112f).toInt()
    }
}
