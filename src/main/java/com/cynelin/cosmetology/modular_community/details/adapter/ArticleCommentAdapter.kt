/*
 * Binds top-level article comments to rows of one layout. Each row shows the author, the like
 * state, the content with clickable mentions, a preview of at most two replies, a delete button
 * and a highlight background. The host screen calls setCurrentUser once the content's author is
 * known. That stores the author id, which goes on to each reply adapter and to the comment detail
 * screen, and it decides whether delete shows on every row. A full bind runs through
 * convert(helper, data); partial updates pass Int payload tags to the three-argument convert,
 * which redraws only the like views, the reply preview, or both.
 */
package com.cynelin.cosmetology.modular_community.details.adapter

import android.view.MotionEvent
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.airbnb.lottie.LottieAnimationView
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.cynelin.cosmetology.modular_base.ktx.ext.hide
import com.cynelin.cosmetology.modular_base.ktx.ext.show
import com.cynelin.cosmetology.modular_base.util2.DateUtil
import com.cynelin.cosmetology.modular_base.util2.ImageLoader
import com.cynelin.cosmetology.modular_base.util2.IntentHelper
import com.cynelin.cosmetology.modular_base.util2.RandomUtils
import com.cynelin.cosmetology.modular_base.util2.UserInfoStore
import com.cynelin.cosmetology.modular_base.widget.textview.ClickableSpanTextView
import com.cynelin.cosmetology.modular_community.R
import com.cynelin.cosmetology.modular_community.bean.ArticleCommentBean
import com.cynelin.cosmetology.modular_community.details.CommentDetailsActivity
import com.cynelin.cosmetology.modular_community.discover.CommunityUserInfoActivity
import com.cynelin.cosmetology.modular_community.enums.LikeType
import com.cynelin.cosmetology.modular_community.interaction.ViewEffectUtils
import com.cynelin.cosmetology.modular_community_export.CertificateHelper

class ArticleCommentAdapter(data: MutableList<ArticleCommentBean>) : BaseMultiItemQuickAdapter<ArticleCommentBean, BaseViewHolder>(data) {
    /**
     * Payload tags for partial row refreshes. They are compared with ==, not as bits, so 3 is its
     * own case that redraws both likes and replies.
     */
    companion object {
        const val PAYLOAD_LIKE: Int = 1
        const val PAYLOAD_CHILDREN: Int = 2
        const val PAYLOAD_LIKE_AND_CHILDREN: Int = 3
    }

    /**
     * True when the id given to setCurrentUser is the signed-in user; the delete button then shows
     * on every row, not only on that user's own comments.
     */
    private var isCurrentUser = false

    /**
     * Passed down to each ArticleCommentChildAdapter and to CommentDetailsActivity; it stays 0
     * until setCurrentUser gets a nonzero id.
     */
    var authorUserId: Int = 0

    init {
        // Only item type 0 has a layout registered, so every comment must report that type.
        addItemType(0, R.layout.modular_community_item_article_comment)
    }

    /**
     * Redraws one row's reply preview and reply count, and is called from the full bind and from
     * both child-related payloads. A fresh layout manager and ArticleCommentChildAdapter are built
     * on each call, so the preview follows the current sonList.
     */
    private fun bindSonComments(holder: BaseViewHolder, item: ArticleCommentBean) {
        val recyclerView = holder.getView<RecyclerView>(R.id.recyclerView)
        val layoutManager = LinearLayoutManager(context)
        recyclerView.setHasFixedSize(true)
        recyclerView.isNestedScrollingEnabled = false
        recyclerView.layoutManager = layoutManager
        val commentChildList = item.sonList
        if (commentChildList.isNullOrEmpty()) {
            recyclerView.hide()
        } else {
            recyclerView.show()
            val tempList = mutableListOf<ArticleCommentBean>()
            // Copies at most the first two replies: with five replies, indices 0 and 1 are added
            // and the loop stops at index 2; with one reply, only that one is shown.
            for ((i, tempComment) in commentChildList.withIndex()) {
                if (i == 2) {
                    break
                }
                tempList.add(tempComment)
            }
            // The row's position at bind time goes to the child adapter, which passes it on when a
            // reply opens the detail screen.
            val commentChildAdapter = ArticleCommentChildAdapter(tempList, holder.layoutPosition).apply {
                this.authorUserId = this@ArticleCommentAdapter.authorUserId
            }
            recyclerView.adapter = commentChildAdapter
            // Returning false leaves the touch to the RecyclerView. On finger-up, the detail
            // screen opens for this parent comment, with the holder position read at that moment.
            recyclerView.setOnTouchListener { view, event ->
                if (event.action == MotionEvent.ACTION_UP) {
                    CommentDetailsActivity.startFromComment(context, item.id, holder.layoutPosition, authorUserId)
                }
                false
            }
        }

        val commentsNumTv = holder.getView<TextView>(R.id.item_comments_num)
        // A zero count hides the label, and any other count is formatted. The number comes from
        // commentCount, not from sonList's size, so it can exceed the two replies shown.
        if (item.commentCount == 0L) {
            commentsNumTv.visibility = View.GONE
        } else {
            println()
            commentsNumTv.visibility = View.VISIBLE
            commentsNumTv.text = RandomUtils.formatCount(item.commentCount)
        }
    }

    /**
     * Does nothing for user id 0. When the given user is the signed-in user, every
     * row shows delete.
     */
    fun setCurrentUser(userId: Int) {
        if (userId == 0) return
        authorUserId = userId
        isCurrentUser = userId == UserInfoStore.getUserId()
        notifyDataSetChanged()
    }

    /**
     * Full bind of one row. Each view state is set in both branches, so a recycled view never
     * keeps the previous comment's like, delete or highlight state.
     */
    override fun convert(helper: BaseViewHolder, data: ArticleCommentBean) {
        (helper.setText(R.id.item_username_tv, RandomUtils.toText(data.nick))
                .setText(R.id.item_like_tv, RandomUtils.formatCount(data.likeCount))
                .setText(R.id.item_time, DateUtil.timeAgo(data.createTime)))
        val headImg = helper.getView<ImageView>(R.id.item_head)
        ImageLoader.loadCircleImage(headImg, data.userPicture, R.drawable.user_icon)
        val level = helper.getView<ImageView>(R.id.item_level)
        CertificateHelper.applyBadge(level, data.baseUserCertificates)
        val likeCommentAnimation = helper.getView<LottieAnimationView>(R.id.item_like_la)
        // The full bind passes LikeType values plus false as a third argument, while the payload
        // path passes 1 or 0 with no third argument.
        if (data.isLike) {
            ViewEffectUtils.playLikeAnimation(likeCommentAnimation, LikeType.CONFIRM_ALREADY.type, false)
        } else {
            ViewEffectUtils.playLikeAnimation(likeCommentAnimation, LikeType.CANCEL_NOT.type, false)
        }
        bindSonComments(helper, data)

        val tvContent = helper.getView<ClickableSpanTextView>(R.id.item_content_tv)
        tvContent.setTextData(data.content)
        // Tapping a mention opens CommunityUserInfoActivity with the selected name under the key
        // nick.
        tvContent.setOnSpanListener(object : ClickableSpanTextView.OnMentionListener {
            override fun onMentionSelected(name: String) {
                val map = HashMap<String, String>()
                map.put("nick", name)
                IntentHelper.startActivity(context, CommunityUserInfoActivity::class.java, map)
            }
        })

        // Delete shows on every row when the content author is signed in; otherwise it shows only
        // where the comment's userId matches the signed-in user.
        if (isCurrentUser) {
            helper.setVisible(R.id.item_delete, isCurrentUser)
        } else {
            helper.setVisible(R.id.item_delete, data.userId == UserInfoStore.getUserId())
        }

        var llBg = helper.getView<LinearLayout>(R.id.item_bg)
        if (data.isHighlight) {
            llBg.setBackgroundResource(R.color.comment_highlight)
        } else {
            llBg.setBackgroundResource(R.color.colorWhite)
        }
    }

    /**
     * Partial bind: each payload is cast to Int and handled in list order. For example,
     * PAYLOAD_LIKE touches only the like count and animation, leaving the avatar, name and content
     * as they were. Tags other than 1, 2 or 3 are ignored.
     */
    override fun convert(helper: BaseViewHolder, data: ArticleCommentBean, payloads: List<Any>) {
        for (payload in payloads) {
            val tag = payload as Int
            if (tag == PAYLOAD_LIKE) {
                val likeCommentAnimation = helper.getView<LottieAnimationView>(R.id.item_like_la)
                helper.setText(R.id.item_like_tv, RandomUtils.formatCount(data.likeCount))
                if (data.isLike) {
                    ViewEffectUtils.playLikeAnimation(likeCommentAnimation, 1)
                } else {
                    ViewEffectUtils.playLikeAnimation(likeCommentAnimation, 0)
                }
            } else if (tag == PAYLOAD_CHILDREN) {
                // 刷新子评论
                bindSonComments(helper, data)
            } else if (tag == PAYLOAD_LIKE_AND_CHILDREN) {
                // 刷新点赞
                val likeCommentAnimation = helper.getView<LottieAnimationView>(R.id.item_like_la)
                helper.setText(R.id.item_like_tv, RandomUtils.formatCount(data.likeCount))
                if (data.isLike) {
                    ViewEffectUtils.playLikeAnimation(likeCommentAnimation, 1)
                } else {
                    ViewEffectUtils.playLikeAnimation(likeCommentAnimation, 0)
                }
                // 刷新子评论
                bindSonComments(helper, data)
            }
        }
    }
}
