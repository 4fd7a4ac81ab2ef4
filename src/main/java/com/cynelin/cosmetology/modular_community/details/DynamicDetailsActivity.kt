/*
 * Shows one dynamic's details: an author header, content in a DynamicFragment, a
 * DetailsCommentFragment below, and a bottom bar for comment, like, collect, follow and share.
 * initView reads the extras and mounts both fragments, initData asks ArticleDetailsModel for the
 * details, and startObserve binds what the model's LiveData publish. Like, follow and collect
 * state live in fields that taps change and each load resets from the server bean. The comment
 * fragment is driven by messages built with the aliased createEvent and is handed this activity,
 * whose DetailsCallback methods update the bars. Subclasses override initFragment and setContent
 * to show other content.
 */
package com.cynelin.cosmetology.modular_community.details

import android.content.Intent
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.Observer
import com.airbnb.lottie.LottieAnimationView
import com.bilibili.socialize.share.core.shareparam.ShareImage
import com.bilibili.socialize.share.core.shareparam.ShareParamWebPage
import com.cynelin.cosmetology.modular_base.base.BaseVMActivity
import com.cynelin.cosmetology.modular_base.config.AppConfig
import com.cynelin.cosmetology.modular_base.ktx.ext.gone
import com.cynelin.cosmetology.modular_base.ktx.ext.setOnClick
import com.cynelin.cosmetology.modular_base.ktx.ext.visible
import com.cynelin.cosmetology.modular_base.util2.DateUtil
import com.cynelin.cosmetology.modular_base.util2.EventBusUtil
import com.cynelin.cosmetology.modular_base.util2.ImageLoader
import com.cynelin.cosmetology.modular_base.util2.IntentHelper
import com.cynelin.cosmetology.modular_base.util2.RandomUtils
import com.cynelin.cosmetology.modular_base.util2.UserInfoStore
import com.cynelin.cosmetology.modular_base.util2.RandomUtils.createEvent as wrap
import com.cynelin.cosmetology.modular_community.R
import com.cynelin.cosmetology.modular_community.bean.ArticleDetailsBean
import com.cynelin.cosmetology.modular_community.bean.EditorAtUserBean
import com.cynelin.cosmetology.modular_community.bean.SuccessStatusBean
import com.cynelin.cosmetology.modular_community.details.fragment.DetailsCommentFragment
import com.cynelin.cosmetology.modular_community.details.fragment.DynamicFragment
import com.cynelin.cosmetology.modular_community.details.model.ArticleDetailsModel
import com.cynelin.cosmetology.modular_community.discover.CommunityUserInfoActivity
import com.cynelin.cosmetology.modular_community.editor.posteditor.AtUserActivity
import com.cynelin.cosmetology.modular_community.enums.LikeType
import com.cynelin.cosmetology.modular_community.enums.RelationType
import com.cynelin.cosmetology.modular_community.interaction.ViewEffectUtils
import com.cynelin.cosmetology.modular_community_export.CertificateHelper
import com.cynelin.cosmetology.modular_function.uikit.ShareDialogHelper
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import org.koin.androidx.viewmodel.ext.android.getViewModel

/**
 * 动态详情（type 1）：作者、内容、评论、点赞、收藏、关注与分享。
 * ArticleDetailsActivity 在此基础上换成文章内容。
 * extras：articleId（Int，推送为 String）、type、isComment、commentId
 */
open class DynamicDetailsActivity : BaseVMActivity<ArticleDetailsModel>(), DetailsCallback {

    /**
     * Used by the detail, comment paging, like, follow and add-collection requests and by every
     * event this screen posts.
     */
    var articleId = 0
    /**
     * Stays 1 when the extra is missing or not numeric; passed on to
     * DetailsCommentFragment.newInstance.
     */
    var type = 1
    var articleBean: ArticleDetailsBean? = null
    var relationStatus = RelationType.NO_RELATION.type
    /**
     * Set after the first details bind; until then onCountUpdated only updates the label and posts
     * no DISCOVER_COMMENT_NUMBER event.
     */
    var isLoaded = false
    private var isComment = false
    private var commentId = 0
    private var collectionId = 0
    /**
     * Changed at once on tap and reset from the bean on each load.
     */
    private var likeId = LikeType.CANCEL_NOT.type
    /**
     * Kept apart from articleBean so a tap can move the count by one without waiting for the
     * server.
     */
    private var likeNum = 0L
    private var commentFragment: DetailsCommentFragment? = null
    private var dynamicFragment: DynamicFragment? = null

    override fun getLayoutId(): Int = R.layout.modular_community_activity_article_details

    override fun initVM(): ArticleDetailsModel = getViewModel()

    override fun initView() {
        // Going through toString lets the id parse whether the extra is an Int or a String: 42 and
        // "42" both give 42, while a missing or non-numeric value gives 0.
        articleId = intent.extras?.get("articleId")?.toString()?.toIntOrNull() ?: 0
        type = intent.extras?.get("type")?.toString()?.toIntOrNull() ?: type
        isComment = intent.getBooleanExtra("isComment", false)
        // 0 when missing or not numeric.
        commentId = intent.extras?.get("commentId")?.toString()?.toIntOrNull() ?: 0

        // Pull-to-refresh reloads the details and tells the comment fragment to reload its list;
        // the spinner stops when the details observer fires or refreshData is called.
        findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).setOnRefreshListener {
            mViewModel.loadArticleDetails(articleId)
            commentFragment?.setData(wrap(DetailsCommentFragment.MSG_RELOAD, null))
        }
        // Loading more only pages comments, through the comment fragment's own view model.
        findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).setOnLoadMoreListener {
            commentFragment?.mViewModel?.loadMoreComments(articleId)
        }
        // Starts disabled; setHasMore enables it once more comment pages are reported.
        findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).setEnableLoadMore(false)

        // Both transactions below use commitNow, so each fragment is in place before the next line
        // sends it data.
        initFragment()
        commentFragment = DetailsCommentFragment.newInstance(articleId, type)
        // Passes this activity, which implements DetailsCallback, to the comment fragment.
        commentFragment?.setOnCommentNumber(this)
        supportFragmentManager.beginTransaction()
            .replace(R.id.frameComment, commentFragment!!).commitNow()
        // Read before the comment list loads, so a comment opened from a message is shown first.
        commentFragment?.setData(wrap(DetailsCommentFragment.MSG_SET_COMMENT_NUMBER, commentId))
        initClick()
    }

    /**
     * 内容区：动态
     */
    open fun initFragment() {
        // setContent later hands the loaded bean to this fragment.
        dynamicFragment = DynamicFragment()
        supportFragmentManager.beginTransaction()
            .replace(R.id.frameArticle, dynamicFragment!!).commitNow()
    }

    /**
     * The follow, like, author and share handlers do nothing until the details have loaded.
     */
    open fun initClick() {
        findViewById<ImageView>(R.id.im_back).setOnClick { finish() }
        findViewById<ImageView>(R.id.follow_top_tv).setOnClick { toggleFollow() }
        findViewById<ImageView>(R.id.follow_bottom_tv).setOnClick { toggleFollow() }
        findViewById<ImageView>(R.id.item_head).setOnClick { openAuthor() }
        findViewById<TextView>(R.id.item_username).setOnClick { openAuthor() }
        findViewById<TextView>(R.id.comment_bottom_tv).setOnClick {
            // Opens the reply input aimed at the author's nick, or an empty nick before the
            // details load.
            commentFragment?.setData(wrap(DetailsCommentFragment.MSG_SHOW_REPLY, articleBean?.nick ?: ""))
        }
        findViewById<LottieAnimationView>(R.id.like_la).setOnClick { toggleLike() }
        findViewById<ImageView>(R.id.collect_iv).setOnClick {
            // collectionId 0 means not collected, so a tap adds; otherwise the stored id is sent
            // for deletion. The icon changes only when the model publishes a new collectionId.
            if (collectionId == 0) {
                mViewModel.addCollection(articleId)
            } else {
                mViewModel.deleteCollection(collectionId)
            }
        }
        // Both the bottom share icon and the top more icon open the same share dialog.
        findViewById<android.view.View>(R.id.share_bottom_iv).setOnClick { shareDynamic() }
        findViewById<ImageView>(R.id.more_iv).setOnClick { shareDynamic() }
    }

    override fun initData() {
        // This loader is dismissed by netErrorHolder once content binds, or by the null branch of
        // the details observer.
        showContentLoading(false)
        mViewModel.loadArticleDetails(articleId)
    }

    override fun startObserve() {
        mViewModel.articleDetails.observe(this, Observer { bean ->
            findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).finishRefresh()
            // A null bean shows a toast and dismisses the loader; any articleBean from an earlier
            // load stays.
            if (bean == null) {
                dismissContentLoading()
                showToast("该内容已删除")
                return@Observer
            }
            // articleBean is set before bindCommon because setFollowIcons reads its userId.
            articleBean = bean
            bindCommon(bean)
            setContent(bean)
            // Set only after bindCommon, so the comment count from the first load is not
            // broadcast, while counts after a refresh are.
            isLoaded = true
        })
        mViewModel.relationStatus.observe(this, Observer {
            // A result for another author is ignored. userId 0 only updates the icons, without
            // dismissing the loader or posting the event.
            if (it.userId != 0 && it.userId != articleBean?.userId) return@Observer
            relationStatus = it.status
            setFollowIcons()
            if (it.userId != 0) {
                dismissLoading()
                // Tells listeners of this event the author's new follow status.
                EventBusUtil.postEvent("DISCOVER_FRAGMENT_FOLLOW_CANCEL", SuccessStatusBean(it.userId, it.status))
            }
        })
        mViewModel.collectionId.observe(this, Observer {
            // The next collect tap then deletes this id, or adds again if it is 0.
            collectionId = it
            findViewById<ImageView>(R.id.collect_iv).setImageResource(
                if (it == 0) R.drawable.modular_community_ic_collect_default else R.drawable.modular_community_ic_collect_selected
            )
        })
    }

    private fun bindCommon(bean: ArticleDetailsBean) {
        // Each load resets follow and like state from the server, replacing any earlier tap-driven
        // values.
        relationStatus = bean.relationStatus
        likeId = bean.likeId
        likeNum = bean.likeNum
        ImageLoader.loadCircleImage(findViewById(R.id.item_head), bean.picture, R.drawable.user_icon)
        CertificateHelper.applyBadge(findViewById(R.id.item_level), bean.baseUserCertificates)
        findViewById<TextView>(R.id.item_username).text = RandomUtils.toText(bean.nick)
        findViewById<TextView>(R.id.item_time).text = DateUtil.timeAgo(bean.publishTime)
        setFollowIcons()
        showLike(false)
        // On the first load isLoaded is still false here, so only the label changes.
        onCountUpdated(bean.commentsNum)
        // The fragment receives the author's nick, the author's id and the comment count as three
        // separate messages.
        commentFragment?.setData(wrap(DetailsCommentFragment.MSG_SET_NICK, bean.nick))
        commentFragment?.setData(wrap(DetailsCommentFragment.MSG_SET_USER_ID, bean.userId))
        commentFragment?.setData(wrap(DetailsCommentFragment.MSG_COMMENT_COUNT, bean.commentsNum))
    }

    /**
     * 动态内容交给 DynamicFragment
     */
    open fun setContent(bean: ArticleDetailsBean) {
        dynamicFragment?.setData(bean)
        // The comment frame becomes visible only once content has loaded.
        findViewById<FrameLayout>(R.id.frameComment).visible()
        netErrorHolder()
    }

    /**
     * Content is on screen: the loading holder gives way to it.
     */
    fun netErrorHolder() {
        dismissContentLoading()
        dismissLoading()
    }

    private fun setFollowIcons() {
        // The follow icons are hidden when the author is the signed-in user.
        if (articleBean?.userId == UserInfoStore.getUserId()) {
            findViewById<ImageView>(R.id.follow_top_tv).gone()
            findViewById<ImageView>(R.id.follow_bottom_tv).gone()
        } else {
            findViewById<ImageView>(R.id.follow_top_tv).visible()
            findViewById<ImageView>(R.id.follow_bottom_tv).visible()
            ViewEffectUtils.setFollowIcon(findViewById(R.id.follow_top_tv), relationStatus, 0)
            ViewEffectUtils.setFollowIcon(findViewById(R.id.follow_bottom_tv), relationStatus, 0)
        }
    }

    private fun toggleFollow() {
        val bean = articleBean ?: return
        showLoading()
        // From NO_RELATION the confirm value is sent; any other status, mutual follow included,
        // sends the cancel value. relationStatus itself changes only when the model publishes the
        // result.
        val status = if (relationStatus == RelationType.NO_RELATION.type) LikeType.CONFIRM_ALREADY.type else LikeType.CANCEL_NOT.type
        mViewModel.followAuthor(bean.userId, status, bean.type, articleId)
    }

    private fun toggleLike() {
        val bean = articleBean ?: return
        // Flips at once without waiting for the server: unliked with 5 likes becomes liked with 6,
        // and a second tap goes back to 5.
        if (likeId == LikeType.CANCEL_NOT.type) {
            likeId = LikeType.CONFIRM_ALREADY.type
            likeNum++
        } else {
            likeId = LikeType.CANCEL_NOT.type
            likeNum--
        }
        // The like type is the content type plus one, so a dynamic (1) sends 2 and an article (0)
        // sends 1.
        mViewModel.updateLikeState(bean.type + 1, articleId, likeId)
        showLike(true)
        // Posts the new like id and count so listeners of DISCOVER_FRAGMENT_LIKE can update their
        // copies.
        val likeBean = SuccessStatusBean(articleId)
        likeBean.linkeId = likeId
        likeBean.likeNUm = likeNum
        EventBusUtil.postEvent("DISCOVER_FRAGMENT_LIKE", likeBean)
    }

    private fun showLike(realTime: Boolean) {
        // realTime is true only for a tap; loads and the callback pass false.
        ViewEffectUtils.playLikeAnimation(findViewById(R.id.like_la), likeId, realTime)
        // A count of 0 or less shows the word label instead of a number, e.g. after the last like
        // is removed.
        findViewById<TextView>(R.id.like_num_tv).text = if (likeNum <= 0) "赞" else RandomUtils.formatCount(likeNum)
    }

    private fun openAuthor() {
        val bean = articleBean ?: return
        val map = HashMap<String, Any>()
        // The author's id is the only extra the profile screen receives.
        map["userId"] = bean.userId
        IntentHelper.startActivity(mContext, CommunityUserInfoActivity::class.java, map)
    }

    private fun shareDynamic() {
        val bean = articleBean ?: return
        val title = "${RandomUtils.toText(bean.nick)}的动态"
        // The link points the H5 page at this article and author.
        val shareContent = ShareParamWebPage(
            title,
            bean.content,
            "${AppConfig.BASE_H5_URL}#/article?articleId=$articleId&userId=${bean.userId}"
        )
        shareContent.setThumb(ShareImage(R.mipmap.ic_launcher))
        // The first image is the share picture; a dynamic with no images passes an empty string.
        ShareDialogHelper.show(this, shareContent, false, bean.globalImages.firstOrNull()?.aliOssPath ?: "", title, bean.content)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only a request code 777 result carrying the at-user picker's result code is handled; the
        // chosen user's nick opens the comment input.
        if (requestCode == 777 && resultCode == AtUserActivity.RESULT_CODE_AT_USER && data != null) {
            val user = data.getParcelableExtra<EditorAtUserBean>("user")
            commentFragment?.setData(wrap(DetailsCommentFragment.MSG_SHOW_INPUT, user?.followNick))
        }
    }

    // <editor-fold desc="DetailsCallback">
    override fun refreshData() {
        // Stops both the refresh and the load-more indicators, whichever is running.
        findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).finishRefresh()
        findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).finishLoadMore()
    }

    override fun setFollowed(followed: Boolean) {
        // Only RELATION or NO_RELATION can result here, so a mutual status is not kept.
        relationStatus = if (followed) RelationType.RELATION.type else RelationType.NO_RELATION.type
        setFollowIcons()
    }

    override fun setLiked(liked: Boolean) {
        // Only the icon changes; likeNum is left as it is.
        likeId = if (liked) LikeType.CONFIRM_ALREADY.type else LikeType.CANCEL_NOT.type
        showLike(false)
    }

    override fun onCountUpdated(count: Long) {
        // 0 or less shows the word label, e.g. 0 shows the label and 12 shows the formatted count.
        findViewById<TextView>(R.id.comment_num_tv).text = if (count <= 0) "评论" else RandomUtils.formatCount(count)
        // Skipped during the first bind, as isLoaded is still false.
        if (isLoaded) {
            val bean = SuccessStatusBean(articleId)
            bean.commentsNum = count
            EventBusUtil.postEvent("DISCOVER_COMMENT_NUMBER", bean)
        }
    }

    override fun setCommentEmpty(empty: Boolean) {
        // An empty list turns load-more off; false leaves the setting to setHasMore.
        if (empty) findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).setEnableLoadMore(false)
    }

    override fun setHasMore(hasMore: Boolean) {
        findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).setEnableLoadMore(hasMore)
    }
    // </editor-fold>
}
