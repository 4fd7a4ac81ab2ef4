/*
 * Binds rows of collected articles with title, date, like and comment counts, an image and a
 * checkbox for edit mode. showEdit and hideEdit flip beginEdit and rebind every row, so convert
 * can show or hide the checkbox. Each bind stretches the content and the image to screen width and
 * sets the image height to width / 1.8611112, so a 1080px screen gives 580px.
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
 * @Description 我的收藏-文章
 */
class CollectArticleAdapter(data: List<CollectArticleBean>) :
    BaseQuickAdapter<CollectArticleBean, BaseViewHolder>(R.layout.item_collect_article, data) {

    var beginEdit = false

    override fun convert(helper: BaseViewHolder, item: CollectArticleBean) {
        // setGone shows the checkbox only while beginEdit is true and otherwise removes it from
        // the layout.
        helper.setGone(R.id.chooseCb,beginEdit)
        helper.setText(R.id.titleTv, item.title)
            .setText(R.id.timeTv, item.publishDate)
            .setText(R.id.likeNumTv, item.likeNum.toString())
            .setText(R.id.commentTv, item.commentsNum.toString())
            .setChecked(R.id.chooseCb, item.choose)

        ImageLoader.loadImage(helper.getView<ImageView>(R.id.profileIv), item.articlePictureUrl)

        val contentLayout = helper.getView<LinearLayout>(R.id.contentLayout)
        val profileIV = helper.getView<ImageView>(R.id.profileIv)
        contentLayout.layoutParams.width = mContext.screenWidth()
        profileIV.layoutParams.width = mContext.screenWidth()
        profileIV.layoutParams.height = (mContext.screenWidth() / 1.8611112f).toInt()

    }

    fun showEdit() {
        beginEdit = true
        // Rebinds all rows, because each checkbox reads beginEdit only inside convert.
        notifyDataSetChanged()
    }

    fun hideEdit() {
        beginEdit = false
        notifyDataSetChanged()
    }

}
