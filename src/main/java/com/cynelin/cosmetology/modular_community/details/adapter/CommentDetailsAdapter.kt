/*
 * Binds the reply list on the comment detail screen. Each row shows avatar, nickname, relative
 * time, badge and content, and a reply aimed at someone is prefixed with that person's nickname as
 * a clickable mention. setCurrentUser decides whether delete appears on all rows or only on the
 * signed-in user's own replies, then rebinds every row.
 */
package com.cynelin.cosmetology.modular_community.details.adapter

import android.text.TextUtils
import android.widget.ImageView
import android.widget.LinearLayout
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.cynelin.cosmetology.modular_base.util2.DateUtil
import com.cynelin.cosmetology.modular_base.util2.ImageLoader
import com.cynelin.cosmetology.modular_base.util2.IntentHelper
import com.cynelin.cosmetology.modular_base.util2.RandomUtils
import com.cynelin.cosmetology.modular_base.util2.UserInfoStore
import com.cynelin.cosmetology.modular_base.widget.textview.ClickableSpanTextView
import com.cynelin.cosmetology.modular_community.R
import com.cynelin.cosmetology.modular_community.bean.ArticleCommentBean
import com.cynelin.cosmetology.modular_community.discover.CommunityUserInfoActivity
import com.cynelin.cosmetology.modular_community_export.CertificateHelper

/**
 * Replies of one comment; the author of the content and the replier may delete.
 */
class CommentDetailsAdapter(data: MutableList<ArticleCommentBean>) : BaseQuickAdapter<ArticleCommentBean, BaseViewHolder>(R.layout.modular_community_item_comment_details, data) {

    private var isCurrentUser = false

    /**
     * Unlike ArticleCommentAdapter.setCurrentUser, this has no guard for 0 and stores no author
     * id; only the flag is recomputed.
     */
    fun setCurrentUser(userId: Int) {
        this.isCurrentUser = userId == UserInfoStore.getUserId()
        notifyDataSetChanged()
    }

    override fun convert(helper: BaseViewHolder, data: ArticleCommentBean) {
        helper.setText(R.id.item_username_tv, RandomUtils.toText(data?.nick))
        helper.setText(R.id.item_time,DateUtil.timeAgo(data!!.createTime))
        val headImg = helper.getView<ImageView>(R.id.item_head)
        ImageLoader.loadCircleImage(headImg, data.userPicture, R.drawable.user_icon)
        val tvContent = helper.getView<ClickableSpanTextView>(R.id.item_content_tv)
        // With no replyNick the content is shown as is. Otherwise the prefix 回复 plus a space is 3
        // UTF-16 chars, so for replyNick Bo the text reads 回复 Bo：… and the mention span runs from
        // 3 to 5.
        if (TextUtils.isEmpty(data.replyNick)) {
            tvContent.setTextData(data.content)
        } else {
            val startIndex = "回复 ".length
            val name = RandomUtils.toText(data.replyNick)
            val content = "回复 $name：${data.content}"
            tvContent.setAtTextData(content, name, data.replyNick, startIndex, (startIndex + name.length))
        }
        // Tapping the mention opens CommunityUserInfoActivity with the selected name under the key
        // nick.
        tvContent.setOnSpanListener(object : ClickableSpanTextView.OnMentionListener {
            override fun onMentionSelected(name: String) {
                val map = HashMap<String, String>()
                map["nick"] = name
                IntentHelper.startActivity(context, CommunityUserInfoActivity::class.java, map)
            }
        })
        val level = helper.getView<ImageView>(R.id.item_level)
        CertificateHelper.applyBadge(level, data.baseUserCertificates)
        // Delete shows on every row when the content author is signed in; otherwise it shows only
        // on replies whose userId matches the signed-in user.
        if (isCurrentUser) {
            helper.setVisible(R.id.item_delete, isCurrentUser)
        } else {
            helper.setVisible(R.id.item_delete, data.userId == UserInfoStore.getUserId())
        }

        // Both branches set the background, so a recycled row drops an earlier highlight.
        var llBg = helper.getView<LinearLayout>(R.id.item_bg)
        if (data.isHighlight) {
            llBg.setBackgroundResource(R.color.comment_highlight)
        } else {
            llBg.setBackgroundResource(R.color.colorWhite)
        }
    }
}
