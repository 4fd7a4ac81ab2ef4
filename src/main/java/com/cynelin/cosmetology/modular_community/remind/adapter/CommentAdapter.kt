/*
 * Binds each ReceiveBean to a comment-notification row. Each row shows the sender's name, avatar
 * and certificate badge, and a line saying what was commented on or replied to, with a relative
 * time. Below that come the comment body and a preview of the target content, shown either as an
 * image or as text. All of this happens in convert, which runs once per row as it binds.
 */
package com.cynelin.cosmetology.modular_community.remind.adapter

import android.text.TextUtils
import androidx.core.content.ContextCompat
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.cynelin.cosmetology.modular_base.util2.DateUtil
import com.cynelin.cosmetology.modular_base.util2.ImageLoader
import com.cynelin.cosmetology.modular_base.util2.RandomUtils
import com.cynelin.cosmetology.modular_community.R
import com.cynelin.cosmetology.modular_community_export.CertificateHelper
import com.cynelin.cosmetology.modular_mine_export.bean.ReceiveBean

class CommentAdapter(data: MutableList<ReceiveBean>) :
    BaseQuickAdapter<ReceiveBean, BaseViewHolder>(R.layout.modular_community_item_comment_list, data) {
    override fun convert(helper: BaseViewHolder, item: ReceiveBean) {
        helper.setText(R.id.tv_comment_name, RandomUtils.toText(item.nick)    )
        //消息标题
        var reviewType = "评论"
        var mesType = "评论"

        // showType 3 means a reply to the user's comment, so the verb becomes reply (回复) and the
        // target stays comment. For any other showType, item.type picks the target: 0 is an
        // article (文章), anything else a post (动态). For example, showType 1 with type 0 gives
        // 评论了你的文章 followed by the relative time.
        if (item.showType == 3) {
            reviewType = "回复"
        } else {
            mesType = if (item.type == 0) "文章" else "动态"
        }
        // updateTime is parsed to milliseconds and then rendered by DateUtil.timeAgo as a relative
        // time.
        helper.setText(R.id.tv_receiver_time, "$reviewType" +   "了你的$mesType ${ DateUtil.timeAgo( DateUtil.parseDateTimeToMillis(item.updateTime)) }")
        // A null or empty message means the comment was deleted, so a "comment deleted"
        // placeholder is shown on the line colour. The else branch sets white again so a recycled
        // row does not keep the grey background.
        if (TextUtils.isEmpty(item.message)) {
            helper.setText(R.id.tv_comment_content, "该条评论已删除")
            helper.setBackgroundColor(
                R.id.tv_comment_content, ContextCompat.getColor(
                    context, R.color.color_line
                )
            )
        } else {
            helper.setText(R.id.tv_comment_content, item.message)
            helper.setBackgroundColor(
                R.id.tv_comment_content, ContextCompat.getColor(
                    context, R.color.white
                )
            )
        }
        // A showContent containing https is treated as an image URL and loaded into a rounded
        // image with radius 10; anything else, null included, goes to the text view. Every branch
        // sets the visibility of both views so a recycled row never keeps the other view showing.
        if(item.showContent != null) {
            if(item.showContent!!.contains("https")) {
                helper.setVisible(R.id.im_receiver_pic, true)
                helper.setGone(R.id.tv_receiver_msg, true)
                ImageLoader.loadRoundedImage(helper.getView(R.id.im_receiver_pic), item.showContent, 10)
            }else{
                helper.setVisible(R.id.tv_receiver_msg, true)
                helper.setGone(R.id.im_receiver_pic, true)
                helper.setText(R.id.tv_receiver_msg, item.showContent)
            }
        }else{
            helper.setVisible(R.id.tv_receiver_msg, true)
            helper.setGone(R.id.im_receiver_pic, true)
            helper.setText(R.id.tv_receiver_msg, item.showContent)
        }
        ImageLoader.loadCircleImage(helper.getView(R.id.tv_comment_pic), item.headImage, R.drawable.user_icon)
        CertificateHelper.applyBadge(
            helper.getView(R.id.item_level),
            item.baseUserCertificates
        )
    }
}
