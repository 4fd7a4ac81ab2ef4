/*
 * Binds discover-feed posts into one multi-type list. The init block maps each listType to a
 * layout, and convert fills a row by listType with title, author, relative time, comment count,
 * cover and a top marker. Topic-text rows also get a clickable content span that opens a topic or
 * user page, a like animation and count, an avatar, a badge, a follow icon and an image grid. The
 * payload overload of convert redraws only the like count, the follow icon or the comment count of
 * a row, chosen by the PAYLOAD_ integers.
 */
package com.cynelin.cosmetology.modular_community.discover.adapter

import com.cynelin.cosmetology.modular_base.ktx.ext.visible
import com.cynelin.cosmetology.modular_base.ktx.ext.gone
import android.annotation.SuppressLint
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.airbnb.lottie.LottieAnimationView
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.cynelin.cosmetology.modular_base.util2.DateUtil
import com.cynelin.cosmetology.modular_base.util2.ImageLoader
import com.cynelin.cosmetology.modular_base.util2.IntentHelper
import com.cynelin.cosmetology.modular_base.util2.RandomUtils
import com.cynelin.cosmetology.modular_base.util2.UserInfoStore
import com.cynelin.cosmetology.modular_base.widget.textview.ClickableSpanTextView
import com.cynelin.cosmetology.modular_base.widget.textview.JustifyTextView
import com.cynelin.cosmetology.modular_community.R
import com.cynelin.cosmetology.modular_community.bean.DiscoverChildBean
import com.cynelin.cosmetology.modular_community.details.ArticleDetailsActivity
import com.cynelin.cosmetology.modular_community.discover.CommunityUserInfoActivity
import com.cynelin.cosmetology.modular_community.discover.CustomTouchListener
import com.cynelin.cosmetology.modular_community.discover.TopicDetailActivity
import com.cynelin.cosmetology.modular_community.enums.CommunityType
import com.cynelin.cosmetology.modular_community.interaction.ViewEffectUtils
import com.cynelin.cosmetology.modular_community_export.CertificateHelper
import com.cynelin.cosmetology.modular_function.uikit.MojitoUtil

/**
 * The constructor casts the list to MutableList, so the list passed in must be mutable at runtime
 * or construction throws.
 */
open class DiscoverChildAdapter(data: List<DiscoverChildBean>) :
    BaseMultiItemQuickAdapter<DiscoverChildBean, BaseViewHolder>(data as MutableList<DiscoverChildBean>) {
    /**
     * listType values pick the row layout. This class registers only 2 to 5,
     * DiscoverRecommendAdapter registers TYPE_BANNER, and 6 to 9 get no layout in the shown code.
     */
    companion object {
        const val TYPE_BANNER = 1
        const val TYPE_COVER_TITLE = 2
        const val TYPE_TITLE_COVER = 3
        const val TYPE_TOPIC_TEXT = 4 //4文案式(内容+图片，最多三张，点击图片单独处理，点击内容跳转帖子详情) ->关注
        const val TYPE_TITLE_TEXT = 5
        const val TYPE_RESERVED_6 = 6
        const val TYPE_RESERVED_7 = 7
        const val TYPE_RESERVED_8 = 8
        const val TYPE_RESERVED_9 = 9

        /**
         * 点赞
         */
        const val PAYLOAD_LIKE = 1

        /**
         * 关注状态
         */
        const val PAYLOAD_RELATION = 2

        /**
         * No branch in the payload convert handles this value, so sending it redraws nothing.
         */
        const val PAYLOAD_RESERVED_3 = 3

        /**
         * 评论数
         */
        const val PAYLOAD_COMMENTS = 4
    }

    /**
     * Rows are matched to layouts only through these registrations, so convert must switch on the
     * same listType values.
     */
    init {
        addItemType(
            TYPE_COVER_TITLE,
            R.layout.modular_community_item_discover_child_two
        )
        addItemType(
            TYPE_TITLE_COVER,
            R.layout.modular_community_item_discover_child_three
        )
        addItemType(
            TYPE_TOPIC_TEXT,
            R.layout.modular_community_item_discover_child_four
        )
        addItemType(
            TYPE_TITLE_TEXT,
            R.layout.modular_community_item_discover_child_five
        )

    }


    /**
     * Fills span_tv for topic-text rows, prefixing the topic as "#topic# " when there is one, and
     * routes span taps either to the topic page or to a user page looked up by nickname.
     */
    private fun setContentSpan(holder: BaseViewHolder, bean: DiscoverChildBean) {
        val spanTv = holder.getView<ClickableSpanTextView>(R.id.span_tv)
        // Spaces are stripped before the empty check, so content "   " hides the view just as null
        // or "" does.
        if (TextUtils.isEmpty(bean.content?.replace(" ", ""))) {
            holder.setGone(R.id.span_tv, true)
        } else {
            val text = bean.content
            if (TextUtils.isEmpty(bean.topicContent)) {
                spanTv.setTextData(text)

            } else {
                // For topic "abc" this builds "#abc# ", six characters, so the span covers indexes
                // 0 to 6 of "#abc# " + content.
                val mentionsAll = "#" + bean.topicContent + "# "
                spanTv.setTextData(text)
                spanTv.setAtTextData(
                    mentionsAll + text,
                    mentionsAll,
                    bean.topicContent,
                    0,
                    mentionsAll.length
                )
            }

            spanTv.setOnSpanListener(object : ClickableSpanTextView.OnMentionListener {
                override fun onMentionSelected(str: String?) {
                    // A tap whose text equals topicContent is the topic span; any other span text
                    // is treated as a nickname.
                    if (str.equals(bean.topicContent)) {// 点击的是 话题
                        // When paramType equals CommunityType.TOPIC.type, a topic tap opens
                        // nothing.
                        if (bean.paramType == CommunityType.TOPIC.type) {
                            return
                        }
                        val map = HashMap<String, Any>()
                        map["id"] = bean.pubHotTopicId
                        IntentHelper.startActivity(context, TopicDetailActivity::class.java, map)
                    } else {
                        val map = HashMap<String, Any?>()
                        map["nick"] = str
                        IntentHelper.startActivity(context, CommunityUserInfoActivity::class.java, map)
                    }
                }
            })
            // Shown explicitly because a recycled holder may still carry the gone state from a row
            // with blank content.
            holder.setGone(R.id.span_tv, false)
        }
    }

    /**
     * Full bind for a row. The when covers types 2 to 5, so TYPE_BANNER and other values set
     * nothing here.
     */
    @SuppressLint("ClickableViewAccessibility")
    override fun convert(holder: BaseViewHolder, item: DiscoverChildBean) {
        //设置基本数据
        when (item.listType) {
            TYPE_COVER_TITLE -> {
                holder.setText(R.id.item_title, item.title)
                    .setText(R.id.item_username, RandomUtils.toText(item.nick))
                    .setText(R.id.item_time, DateUtil.timeAgo(item.publishTime))
                    .setText(R.id.item_comments_num, "${RandomUtils.toText(item.commentsNum)}" + "评")
                ImageLoader.loadImageOrGif(
                    holder.getView(R.id.item_image),
                    item.cover,
                    R.drawable.bg_community_default
                )
                // The top marker is hidden unless isTop holds, and it is reset on every bind so
                // recycled rows do not keep it.
                holder.setGone(R.id.item_top, !isTop(item))
            }
            TYPE_TITLE_COVER -> {
                holder.setText(R.id.item_username, RandomUtils.toText(item.nick))
                    .setText(R.id.item_time, DateUtil.timeAgo(item.publishTime))
                    .setText(R.id.item_comments_num, "${RandomUtils.toText(item.commentsNum)}" + "评")
                ImageLoader.loadImageOrGif(
                    holder.getView(R.id.item_image),
                    item.cover,
                    R.drawable.ic_display_default
                )
                val title = holder.getView<JustifyTextView>(
                    R.id.item_title
                )
                // Caps the justified title at two lines before the text is set.
                title.setMaxLine(2)
                title.text = item.title
                holder.setGone(R.id.item_top, !isTop(item))
            }
            TYPE_TOPIC_TEXT -> { //case 4文案式
                setContentSpan(holder, item)
                // The city view is hidden when the city is empty. DiscoverRecommendAdapter later
                // overrides this for its rows.
                holder.setText(R.id.item_username, RandomUtils.toText(item.nick))
                    .setText(R.id.item_time, DateUtil.timeAgo(item.publishTime))
                    .setText(R.id.item_city, item.city)
                    .setGone(R.id.item_city, TextUtils.isEmpty(item.city))
                val commentsNum = "${RandomUtils.toText(item.commentsNum)}"
                val tvComments = holder.getView<TextView>(R.id.item_comments_num)
                // This is a string comparison on the formatted count, so the label "评论" appears
                // only when RandomUtils.toText yields exactly "0".
                if (TextUtils.equals(commentsNum, "0")) {
                    tvComments.text = "评论"
                } else {
                    tvComments.text = commentsNum
                }
                //点赞
                val like = holder.getView<LottieAnimationView>(R.id.like_la)

                // A true isLike passes 1 to the animation, while false or null passes likeId. The
                // last argument is false on this full bind.
                if (item.isLike != null) {
                    if (item.isLike as Boolean) {
                        ViewEffectUtils.playLikeAnimation(like, 1, false)
                    } else {
                        ViewEffectUtils.playLikeAnimation(like, item.likeId, false)
                    }
                } else {
                    ViewEffectUtils.playLikeAnimation(like, item.likeId, false)
                }
                val num = "${RandomUtils.toText(item.likeNum)}"

                val tvLikeNum = holder.getView<TextView>(R.id.item_like_num)
                // Unlike the comment count, the like count is tested numerically, so only a
                // likeNum of 0 shows "赞".
                if (item.likeNum == 0L) {
                    tvLikeNum.text = "赞"
                } else {
                    tvLikeNum.text = num
                }
                ImageLoader.loadCircleImage(
                    holder.getView(R.id.item_head),
                    item.picture,
                    R.drawable.user_icon,

                    )

                CertificateHelper.applyBadge(
                    holder.getView(R.id.item_level),
                    item.baseUserCertificates
                )
                setRelation(holder.getView(R.id.item_relation), item)
                setRecyclerView(holder.getView(R.id.discoverChildAdapterRl), item)
            }
            /**
             * case 5 文本式
             */
            TYPE_TITLE_TEXT -> {
                holder.setText(R.id.item_title, item.title)
                    .setText(R.id.item_username, RandomUtils.toText(item.nick))
                    .setText(R.id.item_time, DateUtil.timeAgo(item.publishTime))
                    .setText(R.id.item_comments_num, "${RandomUtils.toText(item.commentsNum)}" + "评")
                holder.setGone(R.id.item_top, !isTop(item))
            }
        }
    }

    /**
     * Shows up to three post images in a three-column grid. A tap on empty grid space opens the
     * post, and a tap on an image opens an image viewer over the full list.
     */
    private fun setRecyclerView(recyclerView: RecyclerView, bean: DiscoverChildBean) {
        recyclerView.layoutManager = GridLayoutManager(
            context,
            3
        )
        recyclerView.isNestedScrollingEnabled = false
        // Nested scrolling is off and the size is fixed because the grid sits inside an outer list
        // row and holds at most three cells.
        recyclerView.setHasFixedSize(true)
        val itemList = ArrayList<DiscoverChildBean.GlobalImagesBean>()
        if (bean.globalImages != null && bean.globalImages!!.isNotEmpty()) {
            for (i in 0 until bean.globalImages!!.size) {
                // Only indexes 0 to 2 are copied. With 5 images, the third image gets num = 5 so
                // its cell can show the total.
                if (i < 3) {
                    /**
                     * 显示超过3张图时，最后一个图片加号
                     */
                    if (bean.globalImages!!.size > 3) {
                        bean.globalImages!![2].num = bean.globalImages!!.size
                    }
                    itemList.add(bean.globalImages!![i])
                }
            }
        }
        // The touch listener is set before the empty check, so it is attached even when the grid
        // ends up hidden.
        recyclerView.setOnTouchListener(CustomTouchListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                ArticleDetailsActivity.startWithType(
                    context,
                    bean.articleId,
                    bean.type
                )
            }
        }))
        if (itemList.size == 0) {
            recyclerView.gone()
        } else {
            recyclerView.visible()
            // A new adapter is made on every bind, because the image list differs per post.
            val adapter = DiscoverChildItemTwoAdapter(itemList)
            recyclerView.adapter = adapter
            adapter.setOnItemClickListener(object : OnItemClickListener {
                override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                    // The viewer list is built from all of globalImages. Because the grid holds
                    // the first three in the same order, a grid position maps to the same image
                    // there.
                    val list = ArrayList<String>()
                    for (entity in bean.globalImages!!) {
                        list.add("${entity.aliOssPath}")
                    }
                    MojitoUtil.startRecycler(
                        context,
                        list,
                        position,
                        recyclerView,
                        R.id.item_image
                    )
                }
            })
        }
    }

    /**
     * A row counts as top only when the parsed level is 1 and isRecommend is true.
     */
    private fun isTop(data: DiscoverChildBean): Boolean {
        return (RandomUtils.parseLevel(data.level) == 1) && (data.isRecommend)
    }

    /**
     * Partial refresh: each payload is read as an Int, and only the matching views are updated,
     * with no full rebind.
     */
    override fun convert(holder: BaseViewHolder, item: DiscoverChildBean, payloads: List<Any>) {
        for (payload in payloads) {
            when (payload as Int) {
                PAYLOAD_LIKE -> {
                    if (item.listType == TYPE_TOPIC_TEXT) {
                        val num = "${RandomUtils.toText(item.likeNum)}"
                        val tvLikeNum = holder.getView<TextView>(R.id.item_like_num)
                        val like = holder.getView<LottieAnimationView>(R.id.like_la)
                        // This uses the two-argument playLikeAnimation, while the full bind passes
                        // false as a third argument.
                        ViewEffectUtils.playLikeAnimation(like, item.likeId)
                        if (item.likeNum == 0L) {
                            tvLikeNum.text = "赞"
                        } else {
                            tvLikeNum.text = num

                        }
                    }
                }
                PAYLOAD_RELATION -> {
                    if (item.listType == TYPE_TOPIC_TEXT) {
                        // Only topic-text layouts contain the follow icon, so other types ignore
                        // this payload.
                        setRelation(holder.getView(R.id.item_relation), item)
                    }
                }
                PAYLOAD_COMMENTS -> {
                    when (item.listType) {
                        // These three types keep the count followed by "评", matching the full
                        // bind.
                        TYPE_COVER_TITLE -> {
                            val commentsNum = "${RandomUtils.toText(item.commentsNum)}"
                            holder.setText(R.id.item_comments_num, commentsNum + "评")
                        }
                        TYPE_TITLE_COVER -> {
                            val commentsNum = "${RandomUtils.toText(item.commentsNum)}"
                            holder.setText(R.id.item_comments_num, commentsNum + "评")
                        }
                        TYPE_TOPIC_TEXT -> {
                            val commentsNum = "${RandomUtils.toText(item.commentsNum)}"
                            // Topic-text rows show the bare number here, or "评论" for zero as the
                            // full bind does. Other types append "评".
                            holder.setText(R.id.item_comments_num, if (TextUtils.equals(commentsNum, "0")) "评论" else commentsNum)
                        }
                        TYPE_TITLE_TEXT -> {
                            val commentsNum = "${RandomUtils.toText(item.commentsNum)}"
                            holder.setText(R.id.item_comments_num, commentsNum + "评")
                        }
                    }
                }
            }
        }
    }


    /**
     * 设置关注
     */
    open fun setRelation(relationIv: ImageView, bean: DiscoverChildBean) {
        // The follow icon is hidden on the current user's own posts. Otherwise relationStatus
        // decides the icon.
        if (bean.userId == UserInfoStore.getUserId()) {
            relationIv.gone()
        } else {
            relationIv.visible()
            ViewEffectUtils.setFollowIcon(relationIv, bean.relationStatus, 0)
        }
    }


}
