/*
 * Shows a community user's profile page: header details, counts, a follow button and a child
 * fragment with that user's content. initView reads the user id and nick from the intent and wires
 * clicks, pull-to-refresh and the collapsing app bar. onResume and each refresh ask the view model
 * for the homepage data. The getUserHomepageList observer fills the header views and stores the
 * id, nick, picture, counts and follow state in fields that the click handlers read later. The
 * follow state is shared with other screens under the DISCOVER_FRAGMENT_FOLLOW_CANCEL event key,
 * which this screen observes and also posts when it is destroyed.
 */
package com.cynelin.cosmetology.modular_community.discover

import android.graphics.Color
import android.text.TextUtils
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.lifecycle.Observer
import com.google.android.material.appbar.AppBarLayout
import com.jeremyliao.liveeventbus.LiveEventBus
import com.cynelin.cosmetology.modular_base.base.BaseVMActivity
import com.cynelin.cosmetology.modular_base.base.tool.RouterLaunch
import com.cynelin.cosmetology.modular_base.ktx.ext.click
import com.cynelin.cosmetology.modular_base.ktx.ext.gone
import com.cynelin.cosmetology.modular_base.ktx.ext.visible
import com.cynelin.cosmetology.modular_base.listener.AppBarStateChangeListener
import com.cynelin.cosmetology.modular_base.util2.BaseConfig
import com.cynelin.cosmetology.modular_base.util2.EventBusUtil
import com.cynelin.cosmetology.modular_base.util2.ImageLoader
import com.cynelin.cosmetology.modular_base.util2.UserInfoStore
import com.cynelin.cosmetology.modular_base.widget.imageview.RoundImageView
import com.cynelin.cosmetology.modular_base.widget.view.VectorCompatTextView
import com.cynelin.cosmetology.modular_community.R
import com.cynelin.cosmetology.modular_community.bean.SuccessStatusBean
import com.cynelin.cosmetology.modular_community.discover.fragment.DiscoverChildUserFragment
import com.cynelin.cosmetology.modular_community.discover.fragment.LikesDialogFragment
import com.cynelin.cosmetology.modular_community.discover.model.CommunityUserInfoViewModel
import com.cynelin.cosmetology.modular_community.enums.LikeType
import com.cynelin.cosmetology.modular_community.enums.RelationType
import com.cynelin.cosmetology.modular_community.interaction.ViewEffectUtils
import com.cynelin.cosmetology.modular_community.remind.UserFansListActivity
import com.cynelin.cosmetology.modular_community_export.CertificateHelper
import com.cynelin.cosmetology.modular_function.uikit.MojitoUtil
import com.sankuai.waimai.router.annotation.RouterUri
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import org.koin.androidx.viewmodel.ext.android.getViewModel

/**
 * The router opens this screen for the single path formed by joining the two string pieces.
 */
@RouterUri(path = ["/ModuleCommunityRouteConst" + "CommunityUserInfoActivity"])
class CommunityUserInfoActivity : BaseVMActivity<CommunityUserInfoViewModel>() {

    /**
     * Follow state of the viewed user; it is set from each homepage response and from matching bus
     * events, and toggleRelation decides which request to send by comparing it with
     * RelationType.NO_RELATION.type.
     */
    private var relationType = 0
    /**
     * Fixed in initView by comparing the intent's userId with the stored logged-in user's id; it
     * chooses between the follow button and the edit button.
     */
    private var isCurrentUser = false

    /**
     * 0 means the intent carried no id; the first homepage response then replaces it with the
     * returned userId, and later requests and events use that value.
     */
    private var userId = 0
    /**
     * Sent with every homepage request, or an empty string when the intent had no nick.
     */
    private var intentNick: String? = null
    /**
     * Stays null until the first response arrives, so the comments and fans rows do nothing before
     * that.
     */
    private var nick: String? = null
    private var picture: String? = null
    private var page = 0

    /**
     * Created in initView when the id is known up front, otherwise in the first response; the
     * refresh handler reloads it.
     */
    private var fragment: DiscoverChildUserFragment? = null

    /**
     * Both counts are passed as strings to UserFansListActivity so the list screen can show them.
     */
    private var fansNum: String? = ""
    private var commentsNum: String? = ""

    override fun initData() {
        mViewModel.relationStatus.observe(this, Observer {
            dismissLoading()
        })
        // The response fills the whole header; dismissContentLoading also ends any pull-to-refresh
        // animation.
        mViewModel.getUserHomepageList.observe(this, Observer {
            dismissContentLoading()
            it?.let {

                // Only when the page was opened without an id: the fragment is created once with
                // the returned id. userId is assigned just below, so later responses skip this
                // block.
                if (userId == 0 && fragment == null) {
                    fragment = DiscoverChildUserFragment.newInstance(it.userId)
                    supportFragmentManager.beginTransaction()
                        .replace(R.id.frameLayout, fragment!!).commitNow()
                }

                relationType = it.isAttention
                userId = it.userId
                picture = it.picture
                nick = it.nick
                //初始化
                findViewById<TextView>(R.id.emptyUserTv).gone()
                // These views are shown on every response; tag_ll may be hidden again below when
                // neither sex nor age is set.
                findViewById<View>(R.id.line).visible()
                findViewById<LinearLayout>(R.id.tag_ll).visible()
                findViewById<FrameLayout>(R.id.tab).visible()
                findViewById<LinearLayout>(R.id.comment_like_number_ll).visible()
                // 加载信息
                ImageLoader.loadCircleImage(
                    findViewById<RoundImageView>(R.id.im_user_pic),
                    it.picture,
                    R.drawable.user_icon
                )
                // An empty nick hides the profile name, but the collapsed header title keeps
                // whatever text it had.
                if (TextUtils.isEmpty(it.nick)) {
                    findViewById<TextView>(R.id.tv_user_name).gone()
                } else {
                    findViewById<TextView>(R.id.tv_user_name).visible()
                    findViewById<TextView>(R.id.tv_user_name).text = it.nick
                    findViewById<TextView>(R.id.enterprise_top_tv).text = it.nick
                }
                // The joined certificate names decide the badge row: an empty string hides it,
                // otherwise the names are shown and applyBadge sets the icon.
                if (TextUtils.isEmpty(CertificateHelper.joinCertificateNames(it.baseUserCertificates))){
                    findViewById<LinearLayout>(R.id.level_ll).gone()
                }else{
                    findViewById<LinearLayout>(R.id.level_ll).visible()
                    findViewById<TextView>(R.id.tv_user_level).text = CertificateHelper.joinCertificateNames(it.baseUserCertificates)
                    val status = CertificateHelper.applyBadge(
                        findViewById<ImageView>(R.id.level_iv),
                        it.baseUserCertificates
                    )
                    // applyBadge's return value chooses the text colour: status 1 gets the first
                    // colour, any other value gets the second.
                    if (status == 1) {
                        findViewById<TextView>(R.id.tv_user_level).setTextColor(Color.parseColor("#6236FF"))
                    } else {
                        findViewById<TextView>(R.id.tv_user_level).setTextColor(Color.parseColor("#FFBD21"))
                    }
                }
                if (TextUtils.isEmpty(it.introduce)) {
                    findViewById<TextView>(R.id.tv_introduce).gone()
                } else {
                    findViewById<TextView>(R.id.tv_introduce)?.text = it.introduce
                    findViewById<TextView>(R.id.tv_introduce).visible()
                }
                // 1:男 2:女
                when (it.sex) {
                    1 -> {
                        findViewById<ImageView>(R.id.im_sex)
                            .setImageResource(R.drawable.modular_community_ic_personal_man)
                        findViewById<ImageView>(R.id.im_sex).visible()
                    }
                    2 -> {
                        findViewById<ImageView>(R.id.im_sex)
                            .setImageResource(R.drawable.modular_community_ic_personal_woman)
                        findViewById<ImageView>(R.id.im_sex).visible()
                    }
                    else -> {
                        findViewById<ImageView>(R.id.im_sex).gone()
                    }
                }
                // An age of 0 means unknown and hides the label; for example, age 25 shows "25岁".
                if (it.age == 0) {
                    findViewById<TextView>(R.id.tv_user_age).gone()
                } else {
                    findViewById<TextView>(R.id.tv_user_age).visible()
                    findViewById<TextView>(R.id.tv_user_age)?.text = "${it.age}岁"
                }
                // The tag row is hidden only when both sex and age are 0.
                if (it.sex == 0 && it.age == 0) {
                    findViewById<LinearLayout>(R.id.tag_ll).gone()
                } else {
                    findViewById<LinearLayout>(R.id.tag_ll).visible()
                }
                if (TextUtils.isEmpty(it.city)) {
                    findViewById<TextView>(R.id.tv_location).gone()
                } else {
                    findViewById<TextView>(R.id.tv_location)?.text = it.city
                    findViewById<TextView>(R.id.tv_location).visible()
                }

                fansNum = it.fansNum
                commentsNum = it.commentsNum
                //数量
                findViewById<TextView>(R.id.tv_commentsNum)?.text = it.commentsNum
                findViewById<TextView>(R.id.tv_fansNum)?.text = it.fansNum
                findViewById<TextView>(R.id.tv_likeNum)?.text = it.likeNum
                // The current user sees the edit button in place of the follow button. The app bar
                // listener changes these buttons again when the bar collapses.
                if (isCurrentUser) {
                    findViewById<ImageView>(R.id.tv_isAttention).gone()
                    findViewById<ImageView>(R.id.edit_top_iv).visible()
                } else {
                    findViewById<ImageView>(R.id.tv_isAttention).visible()
                    findViewById<ImageView>(R.id.edit_top_iv).gone()
                }
                // Both follow buttons, on the profile and in the collapsed header, are drawn from
                // the same isAttention value with different style arguments.
                ViewEffectUtils.setFollowIcon(
                    findViewById<ImageView>(R.id.tv_isAttention),
                    it.isAttention, 2
                )
                ViewEffectUtils.setFollowIcon(
                    findViewById<ImageView>(R.id.follow_top_tv),
                    it.isAttention, 3
                )
            }
        })
    }

    /**
     * 显示点赞对话框
     */
    private fun showLikesDialog() {
        val likesNum = findViewById<TextView>(R.id.tv_likeNum)
        // The like count is parsed from the displayed text; empty or formatted text that is
        // not a plain integer is shown as 0.
        val likesCount = likesNum.text.toString().trim().toIntOrNull() ?: 0
        // The dialog gets the parsed count; the tag lets the fragment manager find the dialog.
        val dialog = LikesDialogFragment.newInstance(likesCount)
        dialog.show(supportFragmentManager, "LikesDialogFragment")
    }

    /**
     * 处理关注状态
     */
    private fun toggleRelation() {
        // The loading shown here is dismissed by the relationStatus observer in initData. That
        // observer does not change relationType; the field changes only through a bus event or the
        // next homepage response.
        showLoading()
        // NO_RELATION sends a follow request; any other state sends an unfollow request.
        when (relationType) {
            RelationType.NO_RELATION.type -> {
                mViewModel.updateRelationState(userId, LikeType.CONFIRM_ALREADY.type)
            }
            else -> {
                mViewModel.updateRelationState(userId, LikeType.CANCEL_NOT.type)
            }
        }
    }

    override fun dismissContentLoading() {
        super.dismissContentLoading()
        // Ends the pull-to-refresh animation whenever content loading finishes, for example when a
        // refresh response arrives.
        findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).finishRefresh()
    }

    override fun onDestroy() {
        // Posts the final follow state under the same key that startLiveBusObserve listens to, so
        // other screens can update their follow icons. Nothing is posted if no user id was ever
        // known.
        if (userId != 0) {
            EventBusUtil.postEvent(
                "DISCOVER_FRAGMENT_FOLLOW_CANCEL",
                SuccessStatusBean(userId, relationType)
            )
        }
        super.onDestroy()
    }


    override fun onResume() {
        super.onResume()
        // The homepage is requested on every resume, so the data reloads after returning from edit
        // or list screens.
        intentNick?.let {
            mViewModel.getUserHomepage(userId, it)
        } ?: run {
            mViewModel.getUserHomepage(userId, "")
        }
    }

    override fun config(): BaseConfig =
        BaseConfig.Builder.build {
            hasToolBar = false
        }


    override fun getLayoutId(): Int = R.layout.modular_community_activity_community_user_info

    override fun initView() {
        // Missing extras default to 0 or null; a userId of 0 makes the first response choose the
        // user.
        userId = intent.getIntExtra("userId", 0)
        intentNick = intent.getStringExtra("nick")
        page = intent.getIntExtra("page", 0)
        isCurrentUser = userId == UserInfoStore.getUserInfo().id
        // When the id is known, the content fragment is attached at once with commitNow so it
        // exists before any refresh callback calls setData.
        if (userId != 0) {
            fragment = DiscoverChildUserFragment.newInstance(userId)
            supportFragmentManager.beginTransaction()
                .replace(R.id.frameLayout, fragment!!).commitNow()
        }
        // Only pull-down refresh is enabled; a refresh reloads both the child fragment and the
        // header data.
        findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).setEnableLoadMore(false)
        findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).setOnRefreshListener(object : com.scwang.smartrefresh.layout.listener.OnRefreshListener {
            override fun onRefresh(refreshLayout: com.scwang.smartrefresh.layout.api.RefreshLayout) {
                fragment?.setData(true)
                intentNick?.let {
                    mViewModel.getUserHomepage(userId, it)
                } ?: run {
                    mViewModel.getUserHomepage(userId, "")
                }
            }
        }
        )

        findViewById<AppBarLayout>(R.id.app_bar_layout).addOnOffsetChangedListener(object :
            AppBarStateChangeListener() {
            override fun onPercentChanged(state: State?, percentage: Float) {
                // When the bar is collapsed past 35% (for example 0.5), the compact header with
                // avatar, name and follow button appears. Below that value, the compact header is
                // hidden and the current user gets the edit button back.
                if (percentage > 0.35f) {
                    findViewById<RoundImageView>(R.id.head_top_iv).visible()
                    findViewById<TextView>(R.id.enterprise_top_tv).visible()
                    // The follow button is never shown for your own profile.
                    if (!isCurrentUser) {
                        findViewById<ImageView>(R.id.follow_top_tv).visible()
                    }
                    findViewById<ImageView>(R.id.edit_top_iv).gone()
                    // The avatar is loaded again on each offset change above the threshold, using
                    // the picture from the latest response.
                    ImageLoader.loadCircleImage(
                        findViewById<RoundImageView>(R.id.head_top_iv),
                        picture,
                        R.drawable.user_icon
                    )
                } else {
                    findViewById<RoundImageView>(R.id.head_top_iv).gone()
                    findViewById<TextView>(R.id.enterprise_top_tv).gone()
                    findViewById<ImageView>(R.id.follow_top_tv).gone()
                    if (isCurrentUser) {
                        findViewById<ImageView>(R.id.edit_top_iv).visible()
                    }
                }
            }

            override fun onStateChanged(appBarLayout: AppBarLayout?, state: State?) {
            }
        })

        // The comments row opens the list screen with type 0 and the fans row with type 1; both
        // pass the current counts.
        findViewById<LinearLayout>(R.id.ll_comments).click {
            nick?.let {
                UserFansListActivity.launch(
                        mContext,
                        userId,
                        0, it, fansNum.toString(), commentsNum.toString()
                    )
            }
        }

        findViewById<LinearLayout>(R.id.ll_fans).click {
            nick?.let {
                UserFansListActivity.launch(
                        mContext,
                        userId,
                        1, it, fansNum.toString(), commentsNum.toString()
                    )
            }
        }

        findViewById<ImageView>(R.id.tv_isAttention).click{
            toggleRelation()// 切换关注状态
        }

        findViewById<ImageView>(R.id.follow_top_tv).click{
            toggleRelation()
        }
        findViewById<ImageView>(R.id.edit_top_iv).click{
            RouterLaunch.open(this, "/ModuleMineRouteConstEditorUserInfoActivity")
        }

        findViewById<LinearLayout>(R.id.ll_likeNum).click{
            showLikesDialog()
        }

        //图片预览
        findViewById<RoundImageView>(R.id.im_user_pic).click {
            // The preview opens only after a response has set the picture URL.
            picture?.let {
                MojitoUtil.startSingle(mContext!!,
                    it, findViewById<RoundImageView>(R.id.im_user_pic))
            }
        }

        findViewById<VectorCompatTextView>(R.id.im_back).click{
            finish()
        }
    }

    override fun startLiveBusObserve() {
        //关注监听
        LiveEventBus.get(
            "DISCOVER_FRAGMENT_FOLLOW_CANCEL",
            SuccessStatusBean::class.java
        ).observe(this, Observer {
            // Events for other users are ignored; a match updates relationType and both follow
            // icons, so the next toggle sends the right request.
            if (it.userId == userId) {
                relationType = it.status
                ViewEffectUtils.setFollowIcon(
                    findViewById<ImageView>(R.id.tv_isAttention),
                    relationType, 2
                )
                ViewEffectUtils.setFollowIcon(
                    findViewById<ImageView>(R.id.follow_top_tv),
                    relationType, 3
                )
            }
        })
    }

    override fun startObserve() {
        // The content loading started here stays until the first homepage response calls
        // dismissContentLoading.
        showContentLoading()
        findViewById<LinearLayout>(R.id.comment_like_number_ll).visible()
    }

    /**
     * Koin supplies the view model through getViewModel.
     */
    override fun initVM(): CommunityUserInfoViewModel  =
        getViewModel(CommunityUserInfoViewModel::class)

}
