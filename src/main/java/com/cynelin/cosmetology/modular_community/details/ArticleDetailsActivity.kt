/*
 * Article detail screen built on DynamicDetailsActivity. Companion starters send type 1 to the
 * dynamic screen and every other type here. Until the details-success bus event arrives, the
 * screen keeps the comment frame and header hidden. setContent stores the status, title, cover and
 * summary that sharing uses, and hands the article to ArticleFragment. The bus event then reveals
 * the layout. After 500 ms it tells the fragment the load succeeded and shows comments only for
 * status 0.
 */
package com.cynelin.cosmetology.modular_community.details

import android.content.Context
import android.text.TextUtils
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.lifecycle.Observer
import com.bilibili.socialize.share.core.shareparam.ShareImage
import com.bilibili.socialize.share.core.shareparam.ShareParamWebPage
import com.jeremyliao.liveeventbus.LiveEventBus
import com.cynelin.cosmetology.modular_base.config.AppConfig
import com.cynelin.cosmetology.modular_base.ktx.ext.gone
import com.cynelin.cosmetology.modular_base.ktx.ext.setOnClick
import com.cynelin.cosmetology.modular_base.ktx.ext.visible
import com.cynelin.cosmetology.modular_base.util2.IntentHelper
import com.cynelin.cosmetology.modular_base.util2.UserInfoStore
import com.cynelin.cosmetology.modular_base.util2.RandomUtils.createEvent as wrap
import com.cynelin.cosmetology.modular_community.R
import com.cynelin.cosmetology.modular_community.bean.ArticleDetailsBean
import com.cynelin.cosmetology.modular_community.bean.SuccessStatusBean
import com.cynelin.cosmetology.modular_community.details.fragment.ArticleFragment
import com.cynelin.cosmetology.modular_community.details.model.ArticleDetailsModel
import com.cynelin.cosmetology.modular_community.interaction.ViewEffectUtils
import com.cynelin.cosmetology.modular_function.uikit.ShareDialogHelper
import com.sankuai.waimai.router.annotation.RouterUri
import com.scwang.smartrefresh.layout.SmartRefreshLayout

/**
 * Package: com.cynelin.cosmetology.modular_community.details
 * FileName: ArticleDetailsActivity
 */
@RouterUri(scheme = "scheme", host = "aiwo", path = ["/article"])
class ArticleDetailsActivity : DynamicDetailsActivity() {

    companion object {
        /**
         * 跳转文章详情 type  默认0
         */
        fun start(context: Context?, articleId: Int) {
            // Extras go through IntentHelper as a map, and type 0 marks an article.
            val params = HashMap<String, Any>()
            params["articleId"] = articleId
            params["type"] = 0
            IntentHelper.startActivity(context, ArticleDetailsActivity::class.java, params)
        }
        /**
         * 跳转文章或者动态详情 type  1 动态 其他文章
         */
        fun startWithType(context: Context?, articleId: Int, type: Int) {
            val params = HashMap<String, Any>()
            params["articleId"] = articleId
            params["type"] = type
            // Type 1 opens the dynamic screen. Any other value, such as 0 or 2, opens this article
            // screen with the same extras.
            if (type == 1) {
                IntentHelper.startActivity(context, DynamicDetailsActivity::class.java, params)
            } else {
                IntentHelper.startActivity(context, ArticleDetailsActivity::class.java, params)
            }
        }


        /**
         * 跳转详情 type  1 动态 其他文章
         */
        fun startWithComment(context: Context?, articleId: Int, type: Int, commentId: Int) {
            val params = HashMap<String, Any>()
            params["articleId"] = articleId
            params["type"] = type
            // Only this starter adds isComment and commentId. start and startWithType leave them
            // out.
            params["isComment"] = true
            params["commentId"] = commentId
            if (type == 1) {
                IntentHelper.startActivity(context, DynamicDetailsActivity::class.java, params)
            } else {
                IntentHelper.startActivity(context, ArticleDetailsActivity::class.java, params)
            }
        }

    }

    private var source = 0
    /**
     * cover, title and articleSummary keep their previous value whenever the bean's field is
     * empty. toShare reads them.
     */
    private var cover = ""
    private var title = ""
    private var articleSummary = ""
    /**
     * Defaults to 0. A non-zero value hides the bottom bar and the more button, and keeps the
     * comment frame hidden.
     */
    private var status = 0
    /**
     * Created in initFragment. setContent force-unwraps it, so initFragment has to run before
     * setContent.
     */
    private var articleFragment: ArticleFragment? = null

    override fun initView() {
        super.initView()
        // The comment frame and header stay hidden until the details-success event arrives.
        // Pull-to-refresh is turned off for articles.
        findViewById<FrameLayout>(R.id.frameComment).gone()
        findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).setEnableRefresh(false)
        findViewById<LinearLayout>(R.id.headerContentLl).gone()
    }

    override fun startObserve() {
        super.startObserve()
        // Stores the follow status. When the current user wrote the article, both follow buttons
        // are hidden. Otherwise both icons reflect it.status.
        mViewModel.relationStatus.observe(this, Observer<SuccessStatusBean> {
            this.relationStatus = it.status
            if (articleBean?.userId == UserInfoStore.getUserId()) {
                findViewById<ImageView>(R.id.follow_top_tv).gone()
                findViewById<ImageView>(R.id.follow_bottom_tv).gone()
            } else {
                ViewEffectUtils.setFollowIcon(
                    findViewById(R.id.follow_top_tv),
                    it.status,
                    0
                )
                ViewEffectUtils.setFollowIcon(
                    findViewById(R.id.follow_bottom_tv),
                    it.status,
                    0
                )
            }
            // Closes a loading indicator such as the one started in initFragment.
            dismissLoading()
        })
    }

    override fun initClick() {
        super.initClick()
        findViewById<RelativeLayout>(R.id.share_bottom_iv).setOnClick {
            toShare()
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.modular_community_activity_article_details
    }

    override fun initFragment() {
        showLoading()
        articleFragment = ArticleFragment()
        // commitAllowingStateLoss does not throw if the state was already saved, but the
        // replacement may then be lost.
        supportFragmentManager.beginTransaction()
            .replace(R.id.frameArticle, articleFragment!!).commitAllowingStateLoss()

    }

    /**
     * The thumbnail is the launcher icon. With articleId 42 and userId 7, the link ends in
     * #/article?articleId=42&userId=7. A null articleBean puts the text null in place of the
     * userId.
     */
    private fun toShare() {
        val shareImage: ShareImage = ShareImage(R.mipmap.ic_launcher)
        val shareContent: ShareParamWebPage =
            ShareParamWebPage(
                title,
                articleSummary,
                "${AppConfig.BASE_H5_URL}#/article?articleId=$articleId&userId=${articleBean?.userId}"
            )
        shareContent.setThumb(shareImage)
        ShareDialogHelper.show(
            this,
            shareContent,
            false,
            cover,
            title,
            articleSummary
        )
    }


    override fun setContent(bean: ArticleDetailsBean) {
        status = bean.status
        // Any non-zero status, such as 1, hides the bottom bar and the more button.
        if (bean.status != 0) {
            setStatusView()
        }
        source = bean.source
        // An empty title hides the title view but keeps any earlier stored title for sharing.
        if (!TextUtils.isEmpty(bean.title)) {
            title = bean.title
            findViewById<TextView>(R.id.title_tv).text = title
            findViewById<TextView>(R.id.title_tv).visible()
        } else {
            findViewById<TextView>(R.id.title_tv).gone()
        }
        if (!TextUtils.isEmpty(bean.cover)) {
            cover = bean.cover
        }
        if (!TextUtils.isEmpty(bean.articleSummary)) {
            articleSummary = bean.articleSummary
        }
        // Runs only while isLoaded is false. It sends the inherited articleBean, tagged MSG_DATA,
        // rather than the bean parameter.
        if (!isLoaded) {
            //文章
            articleFragment!!.setData(wrap(ArticleFragment.MSG_DATA, articleBean))
        }
        // The interval text is shown on every setContent call, whatever the status.
        findViewById<TextView>(R.id.interval_tv).visible()
    }

    /**
     * Used only for a non-zero status. It removes the bottom action bar and the more button.
     */
    private fun setStatusView() {
        findViewById<LinearLayout>(R.id.rl_bottom).gone()
        findViewById<ImageView>(R.id.more_iv).gone()
    }

    override fun startLiveBusObserve() {
        //文章详情请求结束
        LiveEventBus.get<Any>("ARTICLE_DETAILS_SUCCESSFUL")
            .observe(this) {
                // Content loading always ends here. If articleBean is null, the handler returns
                // and the layout stays hidden.
                dismissContentLoading()
                if (articleBean == null)
                    return@observe
                //获取数据完成 将数据 发送给子fragment  并加载
                findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).visible()
                findViewById<LinearLayout>(R.id.headerContentLl).visible()
                // After 500 ms the fragment receives MSG_SUCCESS with true. Status 0 shows the
                // comment frame, and any other status hides bottomV instead. netErrorHolder runs
                // last.
                findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).postDelayed(
                    {
                        articleFragment?.setData(wrap(ArticleFragment.MSG_SUCCESS, true))
                        if (status == 0)
                            findViewById<FrameLayout>(R.id.frameComment).visible()
                        else
                            findViewById<View>(R.id.bottomV).gone()
                        netErrorHolder()
                    }, 500
                )
            }
    }
}
