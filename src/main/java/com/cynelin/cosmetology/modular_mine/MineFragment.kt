/*
 * MineFragment builds the signed-in user's profile page: it shows the cached name and avatar,
 * follow and fan counts, unread and order badges, and entry points to many other screens. initView
 * attaches click handlers that open screens either through RouterLaunch path keys or through
 * direct Intents. Each onResume, and each network-error retry, calls loadData, which asks
 * MessageViewModel for five data sets. The observers set up in startObserve receive those results,
 * update the views, and store followNum, fansNum and riskReportId. The click handlers read those
 * stored values later, so each holds its default until the matching data has arrived.
 */
package com.cynelin.cosmetology.modular_mine

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import com.cynelin.cosmetology.modular_base.base.BaseVMFragment
import com.cynelin.cosmetology.modular_base.base.tool.RouterLaunch
import com.cynelin.cosmetology.modular_base.util2.ImageLoader
import com.cynelin.cosmetology.modular_base.util2.IntentHelper
import com.cynelin.cosmetology.modular_base.util2.UserInfoStore
import com.cynelin.cosmetology.modular_base.ktx.ext.gone
import com.cynelin.cosmetology.modular_base.ktx.ext.setClick
import com.cynelin.cosmetology.modular_base.ktx.ext.visible
import com.cynelin.cosmetology.modular_community_export.CertificateHelper
import com.cynelin.cosmetology.modular_hardware_export.FatLaunch
import com.cynelin.cosmetology.modular_hardware_export.FatLinkUtil
import com.cynelin.cosmetology.modular_mine.address.AddressListActivity
import com.cynelin.cosmetology.modular_mine.invite.InviteFriendsActivity
import com.cynelin.cosmetology.modular_mine.message.MessageActivity
import com.cynelin.cosmetology.modular_mine.model.MessageViewModel
import com.cynelin.cosmetology.modular_mine_export.FragmentProvider
import com.cynelin.cosmetology.modular_plan_export.bean.LocalConfig
import com.makeramen.roundedimageview.RoundedImageView
import com.sankuai.waimai.router.annotation.RouterProvider
import com.sankuai.waimai.router.annotation.RouterService
import org.koin.androidx.viewmodel.ext.android.getViewModel

/**
 * Registers the fragment under this route key as an implementation of FragmentProvider, so other
 * code can get it through that interface.
 */
@RouterService(
    interfaces = [FragmentProvider::class],
    key = ["/ModuleMineRouteConstMineFragment"],
    singleton = true
)
class MineFragment : BaseVMFragment<MessageViewModel>(), FragmentProvider {

    override fun getLayoutId(): Int = R.layout.modular_mine_fragment_mine
    /**
     * Set by the communityUserData observer and passed as a string to the fans list screen; it
     * stays 0 until the first result arrives.
     */
    var followNum = 0
    var fansNum = 0
    /**
     * Filled only when riskStatusData emits a non-null status; the health-risk click sends 0 while
     * it is null.
     */
    var riskReportId: Int? = null

    /**
     * Only starts the requests; each result comes back through a LiveData observed in
     * startObserve. Because onResume calls this, counts refresh whenever the user returns from
     * another screen.
     */
    private fun loadData() {
        mViewModel.loadUserInfo()
        mViewModel.loadUnReadMessage()
        mViewModel.loadCommunityUser()
        mViewModel.loadOrderNum()
        mViewModel.loadRiskStatus()
    }

    /**
     * Left empty because loading happens in onResume, which runs on first display and again on
     * every return.
     */
    override fun initData() {
    }

    /**
     * Returns a newly built fragment rather than this instance.
     */
    override fun provideInstance(): Fragment {
        return getInstance()
    }

    @RouterProvider
    fun getInstance(): MineFragment {
        return MineFragment()
    }

    override fun onNetErrorRetry() {
        loadData()
    }

    /**
     * Gets the view model through Koin's getViewModel with this fragment as owner.
     */
    override fun initVM(): MessageViewModel = getViewModel()

    override fun initView() {
        // Shows the cached nick at once, or "暂无数据" when it is null; the userInfoData observer
        // later overwrites it, using an empty string for a null nick.
        requireView().findViewById<TextView>(R.id.tvUsername).text = if (UserInfoStore.getUserInfo().nick != null) UserInfoStore.getUserInfo().nick else "暂无数据"
        requireView().findViewById<LinearLayout>(R.id.mine_collect_ll).setClick {
            RouterLaunch.open(mContext, "/ModuleCommunityRouteConstCollectActivity")
        }
        requireView().findViewById<LinearLayout>(R.id.ll_device).setClick {
            RouterLaunch.open(mContext, "/ModuleHardwareRouteConstDeviceListActivity")
        }
        requireView().findViewById<ConstraintLayout>(R.id.ll_set_info).setClick {
            // Passes the user's own id, so the community profile screen opens on their own
            // profile.
            RouterLaunch.openWithExtras(mContext, "/ModuleCommunityRouteConstCommunityUserInfoActivity", Bundle().apply { putInt("userId", UserInfoStore.getUserId()) })
        }
        requireView().findViewById<ImageView>(R.id.iv_set).setClick {
            IntentHelper.startActivity(context, UserSetActivity::class.java)
        }
        requireView().findViewById<LinearLayout>(R.id.ll_coupon).setClick {
            RouterLaunch.open(context, "/ModuleMallRouteConstCouponActivity")
        }
        requireView().findViewById<ImageView>(R.id.iv_mine_notice).setClick {
            // Request code 666; the unread badge is also refreshed on return, because onResume
            // calls loadData.
            startActivityForResult(Intent(context, MessageActivity::class.java), 666)
        }

        requireView().findViewById<LinearLayout>(R.id.inviteLayout).setClick {
            IntentHelper.startActivity(context, InviteFriendsActivity::class.java)
        }

        requireView().findViewById<LinearLayout>(R.id.appointmentLayout).setClick {
            RouterLaunch.open(context, "/ModuleSalonRouteConstAppointmentActivity")
        }

        requireView().findViewById<LinearLayout>(R.id.serviceLayout).setClick {
            RouterLaunch.open(context, "/ModuleSalonRouteConstServiceListActivity")
        }

        requireView().findViewById<LinearLayout>(R.id.cardLayout).setClick {
            RouterLaunch.open(context, "/ModuleSalonRouteConstMemberCardActivity")
        }

        requireView().findViewById<LinearLayout>(R.id.salonCouponLayout).setClick {
            RouterLaunch.open(context, "/ModuleSalonRouteConstOptimizationCouponActivity")
        }

        requireView().findViewById<LinearLayout>(R.id.addressLayout).setClick {
            startActivity(Intent(context, AddressListActivity::class.java))
        }

        requireView().findViewById<LinearLayout>(R.id.healthRiskLayout).setClick {
            // Falls back to report id 0 when no risk status has been received yet.
            RouterLaunch.openWithExtras(mContext, "/ModuleHardwareRouteConstHealthRiskAlertActivity", Bundle().apply { putInt("reportId", riskReportId ?: 0) })
        }

        requireView().findViewById<LinearLayout>(R.id.familyHealthLayout).setClick {
            // When FatLinkUtil reports a connection, the helper phone screen opens; otherwise
            // control passes to FatLaunch.launch.
            if (FatLinkUtil.instance.isConnect()) {
                RouterLaunch.open(mContext, "/ModuleHardwareRouteConstHelperPhoneActivity")
            }else{
                FatLaunch.launch(mContext)
            }
        }

        requireView().findViewById<LinearLayout>(R.id.reduceLayout).setClick {
            // LocalConfig.hasPlan decides between the current-plan screen and the no-plan screen.
            if (LocalConfig.hasPlan()){
                RouterLaunch.open(mContext, "/ModulePlanRouteConstCurrentPlanActivity")
            }else {
                RouterLaunch.open(mContext, "/ModulePlanRouteConstCurrentNoPlanActivity")
            }
        }

        // Index 0 is sent for the follow label and its number, and index 1 for the fans label and
        // its number, so each text and its count open the same list tab.
        requireView().findViewById<TextView>(R.id.followTv).setClick { goToUserFans(0)}
        requireView().findViewById<TextView>(R.id.followTv_numb).setClick { goToUserFans(0) }
        requireView().findViewById<TextView>(R.id.fansTv).setClick { goToUserFans(1) }
        requireView().findViewById<TextView>(R.id.fansTv_numb).setClick { goToUserFans(1)}
        requireView().findViewById<RoundedImageView>(R.id.imUserIcon).setClick {
            RouterLaunch.openWithExtras(mContext, "/ModuleCommunityRouteConstCommunityUserInfoActivity", Bundle().apply { putInt("userId", UserInfoStore.getUserId()) })
        }
        requireView().findViewById<LinearLayout>(R.id.debugLayout).setClick {
            RouterLaunch.open(mContext, "/ModuleDebugRouteConstDebugConfigActivity")
        }

        requireView().apply {
            // The "pos" values are 0 for all orders, 1 for waiting payment, 2 for waiting delivery
            // and 3 for waiting send. Refunds go to a separate cancel-orders screen with type 0.
            findViewById<TextView>(R.id.seeAllOrderTv).setClick { startToOrder(0) }
            findViewById<TextView>(R.id.myOrderTitleTv).setClick { startToOrder(0) }

            findViewById<FrameLayout>(R.id.waitPayLayout).setClick { startToOrder(1) }
            findViewById<FrameLayout>(R.id.waitDeliveryLayout).setClick { startToOrder(2) }
            findViewById<FrameLayout>(R.id.waitSendLayout).setClick { startToOrder(3) }
            findViewById<FrameLayout>(R.id.waitRefundLayout).setClick {
                startToCancelOrders(0)
            }

            // Hidden at start; the appointmentNumData observer shows it again only for a non-zero
            // count.
            findViewById<FrameLayout>(R.id.waitServiceLayout).gone()

            // Loads the cached avatar as a circle, with user_icon as the default drawable.
            ImageLoader.loadCircleImage(findViewById<RoundedImageView>(R.id.imUserIcon), UserInfoStore.getUserInfo().picture, R.drawable.user_icon)

        }
    }

    /**
     * Builds the extras for the fans list. followNum and fansNum are sent as strings and carry the
     * last observed values, so "0" is sent if the community data has not arrived yet.
     */
    fun goToUserFans(index:Int){
        RouterLaunch.openWithExtras(
            context,
            "/ModuleCommunityRouteConstUserFansListActivity",  Bundle().apply {
                putInt("userId", UserInfoStore.getUserId())
                putInt("index", index)
                putString("nick", UserInfoStore.getUserInfo().nick)
                putString("followNum", followNum.toString())
                putString("fansNum", fansNum.toString())
            }
        )
    }

    /**
     * Opens the mall order list on the tab given by position, sent under the "pos" key.
     */
    fun startToOrder(position: Int) {
        RouterLaunch.openWithExtras(
            context,
            "/ModuleMallRouteConstOrderListActivity",
            Bundle().apply {
                putInt("pos", position)
            })
    }

    /**
     * Sends the value under "type" rather than "pos" for the cancel-orders screen.
     */
    fun startToCancelOrders(position: Int) {
        RouterLaunch.openWithExtras(
            context,
            "/ModuleMallRouteConstCancelOrdersActivity",
            Bundle().apply {
                putInt("type", position)
            })
    }

    /**
     * Reloads every time the fragment becomes visible, which keeps badges and counts current after
     * other screens change them.
     */
    override fun onResume() {
        super.onResume()
        loadData()
    }

    @SuppressLint("SetTextI18n")
    override fun startObserve() {

        // Saves the fresh user info first, so later initView calls and click handlers that read
        // UserInfoStore see the new nick and picture; then it updates the name, avatar and
        // certificate badge.
        mViewModel.userInfoData.observe(this) {
            UserInfoStore.saveUserInfo(it)
            requireView().findViewById<TextView>(R.id.tvUsername).text = if (it.nick == null) "" else it.nick
            ImageLoader.loadCircleImage(requireView().findViewById<RoundedImageView>(R.id.imUserIcon), it.picture, R.drawable.user_icon)
            CertificateHelper.applyBadge(
                requireView().findViewById<ImageView>(R.id.userLevelIv),
                it.baseUserCertificates
            )
        }
        mViewModel.unReadData.observe(this) {
            // Adds the message and push counts after toInt(), skipping any that are null or not
            // positive; for example message 3 and push -1 give 3.
            var total = 0
            if (it.message != null && it.message.toInt() > 0) {
                total += it.message.toInt()
            }
            if (it.push != null && it.push.toInt() > 0) {
                total += it.push.toInt()
            }

            // A total of zero hides the badge; any other total is shown as a number and makes the
            // badge visible.
            if (total==0){
                requireView().findViewById<TextView>(R.id.unRead).gone()
            }else{
                requireView().findViewById<TextView>(R.id.unRead).text = total.toString()
                requireView().findViewById<TextView>(R.id.unRead).visible()

            }
        }
        mViewModel.communityUserData.observe(this) {
            // The follow count is read from commentsNum. Counts above 10000 are shown as whole
            // ten-thousands with a "w" suffix, so 25300 becomes "2w", while exactly 10000 is still
            // shown as "10000" because the test is strict.
            followNum = it.commentsNum.toInt()
            requireView().findViewById<TextView>(R.id.followTv_numb).text =
                if (followNum > 10000) {"${followNum / 10000}w"}else{ followNum.toString()}
            fansNum = it.fansNum.toInt()
            requireView().findViewById<TextView>(R.id.fansTv_numb).text = if (fansNum > 10000) {"${fansNum / 10000}w"}else{ fansNum.toString()}
        }
        mViewModel.orderNumData.observe(this) {
            // Indices 0 to 3 of the list match the waiting-payment, waiting-delivery, waiting-send
            // and refund badges. A zero hides a badge; any other value shows its number.
            if (it[0] == 0) {
                requireView().findViewById<TextView>(R.id.waitPayNumTv).gone()
            } else {
                requireView().findViewById<TextView>(R.id.waitPayNumTv).visible()
                requireView().findViewById<TextView>(R.id.waitPayNumTv).text = "${it[0]}"
            }

            if (it[1] == 0) {
                requireView().findViewById<TextView>(R.id.waitDeliveryNumTv).gone()
            } else {
                requireView().findViewById<TextView>(R.id.waitDeliveryNumTv).visible()
                requireView().findViewById<TextView>(R.id.waitDeliveryNumTv).text = "${it[1]}"
            }

            if (it[2] == 0) {
                requireView().findViewById<TextView>(R.id.waitSendNumTv).gone()
            } else {
                requireView().findViewById<TextView>(R.id.waitSendNumTv).visible()
                requireView().findViewById<TextView>(R.id.waitSendNumTv).text = "${it[2]}"
            }

            if (it[3] == 0) {
                requireView().findViewById<TextView>(R.id.refundNumTv).gone()
            } else {
                requireView().findViewById<TextView>(R.id.refundNumTv).visible()
                requireView().findViewById<TextView>(R.id.refundNumTv).text = "${it[3]}"
            }
        }
        // A null or zero count hides the service banner; otherwise the banner shows
        // "您有N个预约项目，点击查看详情" with the count in place of N.
        mViewModel.appointmentNumData.observe(this) { count ->
            if (count != null && count != 0) {
                requireView().findViewById<FrameLayout>(R.id.waitServiceLayout).visible()
                requireView().findViewById<TextView>(R.id.waitServiceTv).text = "您有${count}个预约项目，点击查看详情"
            } else {
                requireView().findViewById<FrameLayout>(R.id.waitServiceLayout).gone()
            }
        }
        // A null status leaves riskReportId unchanged, so the last known report id stays in use.
        mViewModel.riskStatusData.observe(this) { status ->
            if (status != null) {
                riskReportId = status.id
            }
        }
    }
}
