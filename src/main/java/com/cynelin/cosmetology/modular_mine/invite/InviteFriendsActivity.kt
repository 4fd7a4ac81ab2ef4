/*
 * Runs the invite-friends screen: a gradient header with rank and invite-count counters, a
 * horizontal pager of three invite pages, and a reward pool list whose items open detail or order
 * screens. onResume shows a loading view and fires three view-model loads. The observers set up in
 * initData write the results back: the count/rank result fills the counters and hides the loading
 * view, the reward pool result refills the list and ends pull-to-refresh, and the invite code is
 * stored for the QR and share taps. Pull-to-refresh clears the list and issues the same three
 * loads again.
 */
package com.cynelin.cosmetology.modular_mine.invite

import android.graphics.Color
import android.graphics.LinearGradient
import android.graphics.Shader
import android.graphics.drawable.PaintDrawable
import android.graphics.drawable.ShapeDrawable
import android.graphics.drawable.shapes.RectShape
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import com.bilibili.socialize.share.core.shareparam.ShareImage
import com.bilibili.socialize.share.core.shareparam.ShareParamWebPage
import com.gyf.immersionbar.ImmersionBar
import com.cynelin.cosmetology.modular_base.base.BaseVMActivity
import com.cynelin.cosmetology.modular_base.config.AppConfig
import com.cynelin.cosmetology.modular_base.util2.BaseConfig
import com.cynelin.cosmetology.modular_base.util2.DensityUtils
import com.cynelin.cosmetology.modular_base.util2.EventBusUtil
import com.cynelin.cosmetology.modular_base.util2.IntentHelper
import com.cynelin.cosmetology.modular_base.util2.UserInfoStore
import com.cynelin.cosmetology.modular_base.ktx.ext.click
import com.cynelin.cosmetology.modular_function.uikit.QrCodeDialogFragment
import com.cynelin.cosmetology.modular_function.uikit.ShareDialogHelper
import com.cynelin.cosmetology.modular_mine.R
import com.cynelin.cosmetology.modular_mine.bean.RewardPoolBean
import com.cynelin.cosmetology.modular_mine.invite.adapter.JackPotAdapter
import com.cynelin.cosmetology.modular_mine.invite.order.DeliveryGoodsListActivity
import com.cynelin.cosmetology.modular_mine.model.FeedBackModel
import kotlinx.android.synthetic.main.modular_mine_activity_invite_friends.*
import org.koin.androidx.viewmodel.ext.android.getViewModel
import java.net.URLEncoder

class InviteFriendsActivity : BaseVMActivity<FeedBackModel>() {

    /**
     * Built in initView, so it stays null until then; callers use safe calls.
     */
    var mJackPotAdapter: JackPotAdapter? = null

    /**
     * The single list behind the adapter; the click handlers index into it by adapter position, so
     * it must hold exactly what the adapter shows.
     */
    var mRewardPoolList: MutableList<RewardPoolBean> = mutableListOf()

    /**
     * Holds the last non-null value from inviteCodeData and is never reset to null afterwards.
     */
    var InviteCodeNumb: String? = null

    override fun getLayoutId(): Int {
        return R.layout.modular_mine_activity_invite_friends
    }

    override fun initVM(): FeedBackModel {
        return getViewModel()
    }

    /**
     * Left empty; the observers are registered in initData.
     */
    override fun startObserve() {
    }

    override fun config(): BaseConfig {
        return BaseConfig.Builder.build { hasToolBar = false }
    }

    override fun initView() {
        // Light status-bar text over the gradient, with a white navigation bar and dark icons.
        mImmersionBar!!
            .reset()
            .statusBarDarkFont(false)
            .navigationBarColor(R.color.white)
            .navigationBarDarkIcon(true)
            .init()
        // The toolbar is turned off in config, so this view takes the status bar's height to push
        // the content below the system bar.
        statusView.layoutParams.height = ImmersionBar.getStatusBarHeight(this)
        toolbar_title.text = "邀请好友"
        val gradientShaderFactory = GradientShaderFactory()
        val paintDrawable = PaintDrawable()
        paintDrawable.shape = RectShape()
        paintDrawable.shaderFactory = gradientShaderFactory
        // The shader factory is asked again on each resize, so the gradient always spans the
        // panel's current size.
        contentPanel.background = paintDrawable
        tv_invite_rule.click {
            IntentHelper.startActivity(mContext, ActivityRulesActivity::class.java)
        }
        im_scan_share.click {
            //生成链接二维码
            val code = InviteCodeNumb ?: return@click
            // URLEncoder turns spaces into "+", so they are changed to "%20". For example, "Ann
            // Lee" becomes "Ann%20Lee".
            var url = "${AppConfig.BASE_H5_URL}#/register?nickName=${URLEncoder.encode("${UserInfoStore.getUserInfo().nick}", "UTF-8").replace("+", "%20")}" + "&userid=${code}"
            // This needs inviteCodeData to have delivered a code first; until then the tap does nothing.
            QrCodeDialogFragment.createAndShow(url, code, supportFragmentManager)

        }
        // Placeholders shown until countAndRankData delivers values.
        dayTv.text = "0"
        inviteTv.text = "0"
        inviteLL?.click {
            var bundle = hashMapOf<String, Any?>()
            // Both counter areas open the same rank screen and differ only in currentItem: 0 here
            // and 1 for inviteRL.
            bundle["currentItem"] = 0
            IntentHelper.startActivity(this@InviteFriendsActivity, InvitationRankActivity::class.java, bundle)
        }
        inviteRL?.click {
            var bundle = hashMapOf<String, Any?>()
            bundle["currentItem"] = 1
            IntentHelper.startActivity(this@InviteFriendsActivity, InvitationRankActivity::class.java, bundle)
        }
        recordTv?.click {
            IntentHelper.startActivity(this@InviteFriendsActivity, ReceiveRecordActivity::class.java)
        }
        deliveryTv?.click {
            IntentHelper.startActivity(this@InviteFriendsActivity, DeliveryGoodsListActivity::class.java)
        }
        doInviteTv?.click {
            // With no invite code yet, the tap is ignored, just as for the QR button.
            val code = InviteCodeNumb ?: return@click
            val image = ShareImage(R.mipmap.ic_launcher) // 本地图片
            val shareInfo = ShareParamWebPage(
                "您的好友推荐给您一个很棒的app，爱我一下，美丽健康！",
                "爱我是一个关注健康和美丽的平台，一起来玩转起来",
                AppConfig.BASE_H5_URL + "#/register?nickName=${URLEncoder.encode("${UserInfoStore.getUserInfo().nick}", "UTF-8").replace("+", "%20")}" + "&userid=${URLEncoder.encode(code, "UTF-8")}"
            )
            shareInfo.setThumb(image)
            ShareDialogHelper.show(
                this@InviteFriendsActivity, shareInfo, true,
                showPoster = true
            )
        }
        im_back.click { finish() }
        viewpager.adapter = FragmentPagersAdapter(supportFragmentManager)
        // Together with getPageWidth of 0.95, the 15dp margin leaves part of the next page
        // visible.
        viewpager.pageMargin = DensityUtils.dp2px(mContext, 15)
        mJackPotAdapter = JackPotAdapter(mRewardPoolList)
        // Without this registration, taps on PostTv would not reach the child-click listener
        // below.
        mJackPotAdapter?.addChildClickViewIds(R.id.PostTv)
        jackpotRl.layoutManager = LinearLayoutManager(this)
        jackpotRl.adapter = mJackPotAdapter
        mJackPotAdapter?.setOnItemClickListener { adapter, view, position ->
            var bundle = hashMapOf<String, Any?>()
            // The position maps straight into mRewardPoolList, which the rewardPool observer keeps
            // equal to the adapter's data.
            bundle["id"] = mRewardPoolList[position]?.itemId
            IntentHelper.startActivity(this@InviteFriendsActivity, ActivityGoodsDetailActivity::class.java, bundle)
        }
        mJackPotAdapter?.setOnItemChildClickListener { adapter, view, position ->
            var bundle = hashMapOf<String, Any?>()
            bundle["itemId"] = mRewardPoolList[position]?.itemId
            bundle["itemImage"] = mRewardPoolList[position]?.itemImage
            bundle["itemName"] = mRewardPoolList[position]?.itemName
            bundle["itemNum"] = mRewardPoolList[position]?.itemNum
            IntentHelper.startActivity(this@InviteFriendsActivity, PostOrderActivity::class.java, bundle)

        }
        smartRefreshLayout.setEnableLoadMore(false)
        smartRefreshLayout.setRefreshHeader(InviteRefreshHeader(this))
        // The spinner stops only when rewardPoolData emits, because finishRefresh is called in
        // that observer alone.
        smartRefreshLayout.setOnRefreshListener {
            mRewardPoolList.clear()
            mJackPotAdapter?.notifyDataSetChanged()
            mViewModel.loadRewardPool()
            mViewModel.loadInviteCode()
            mViewModel.loadCountAndRank()
            EventBusUtil.postEvent("INVITE_FRIENDS_SUCCESSFUL")
        }
    }

    override fun onResume() {
        super.onResume()
        // The loading view is dismissed only by the countAndRankData observer. Coming back from
        // any sub-screen reloads all three sources.
        showContentLoading()
        mViewModel.loadRewardPool()
        mViewModel.loadInviteCode()
        mViewModel.loadCountAndRank()
    }

    override fun initData() {
        mViewModel.apply {
            countAndRankData.observe(this@InviteFriendsActivity, Observer {
                dismissContentLoading()
                if (it != null) {
                    // A null rank shows "--" and a null invite count shows "0".
                    dayTv.text = if (it.rank == null) "--" else it.rank.toInt().toString()
                    inviteTv.text = if (it.inviteCount == null) "0" else it.inviteCount.toInt().toString()
                }
            })
            rewardPoolData.observe(this@InviteFriendsActivity, Observer {
                smartRefreshLayout.finishRefresh()
                // An empty result leaves the list untouched. After a pull-to-refresh it has
                // already been cleared, so it stays empty; after onResume the old items stay.
                if (it.isNotEmpty()) {
                    mRewardPoolList.clear()
                    mRewardPoolList.addAll(it)
                    mJackPotAdapter?.setList(mRewardPoolList)
                }
            })

            inviteCodeData.observe(this@InviteFriendsActivity, Observer {
                // A null emission keeps the previously stored code.
                if (it != null) {
                    InviteCodeNumb = it
                }
            })

        }
    }


    /**
     * Builds a diagonal three-colour linear gradient from the top-left corner to the bottom-right
     * corner at whatever size the drawable is given.
     */
    class GradientShaderFactory : ShapeDrawable.ShaderFactory() {
        override fun resize(width: Int, height: Int): Shader {
            val gradients = intArrayOf(
                Color.parseColor("#FF4777D7"),
                Color.parseColor("#FF5E33EE"),
                Color.parseColor("#FF6300FF")
            )
            // The first colour sits at the start and the second at 20% of the diagonal, so the
            // first blend covers only a fifth of it and the last four fifths blend into the third
            // colour.
            val positions = floatArrayOf(0.0f, 0.2f, 1.0f)
            return LinearGradient(
                0f,
                0f,
                width.toFloat(),
                height.toFloat(),
                gradients,
                positions,
                Shader.TileMode.REPEAT
            )
        }

    }

    /**
     * Supplies a fixed three pages, each an InviteFriendsFragment built from its page index.
     */
    class FragmentPagersAdapter(fm: FragmentManager) : FragmentStatePagerAdapter(fm) {


        override fun getItem(position: Int): Fragment {
            return InviteFriendsFragment.newInstance(position)
        }

        override fun getCount(): Int {
            return 3
        }

        override fun getPageWidth(position: Int): Float {
            // Each page takes 95% of the pager's width.
            return 0.95f
        }
    }
}
