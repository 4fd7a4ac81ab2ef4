/*
 * Runs the home screen: a horizontal row of three record cards (sleep, body fat, skin), a chart
 * list, a banner, a health-risk entry, family data and a sliding notice bar, each routing taps to
 * other screens. HomeViewModel does the loading: refresh() and getAllRecordList() request data,
 * and the observers in startObserve copy each result into fragment state such as homeTopBeanList,
 * homeChartBeans and images, then hand it to the adapters or views. Records are requested again on
 * start, pull-to-refresh, network retry and after a body-data upload. LiveEventBus events
 * re-request family or chart data, hide the notice, or toggle the pillow connection label.
 * showNotification and hideNotification animate the same view in opposite directions.
 */
package com.cynelin.cosmetology.modular_main

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ObjectAnimator
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import androidx.recyclerview.widget.LinearLayoutManager
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.jeremyliao.liveeventbus.LiveEventBus
import com.cynelin.cosmetology.modular_base.base.BaseVMFragment
import com.cynelin.cosmetology.modular_base.base.tool.RouterLaunch
import com.cynelin.cosmetology.modular_base.ktx.ext.hide
import com.cynelin.cosmetology.modular_base.ktx.ext.show
import com.cynelin.cosmetology.modular_base.ktx.ext.click
import com.cynelin.cosmetology.modular_base.ktx.ext.dpToPx
import com.cynelin.cosmetology.modular_base.ktx.ext.view.itemPadding
import com.blankj.utilcode.util.ActivityUtils
import com.cynelin.cosmetology.modular_base.util2.BannerHelper
import com.cynelin.cosmetology.modular_base.util2.DensityUtils
import com.cynelin.cosmetology.modular_base.util2.ScreenUtils
import com.cynelin.cosmetology.modular_function.uikit.NormalDialogFragment
import com.cynelin.cosmetology.modular_function.uikit.WebActivity
import com.cynelin.cosmetology.modular_hardware_export.FatLaunch
import com.cynelin.cosmetology.modular_hardware_export.FatLinkUtil
import com.cynelin.cosmetology.modular_hardware_export.HardwareConnection
import com.cynelin.cosmetology.modular_hardware_export.PillowLaunch
import com.cynelin.cosmetology.modular_main.R
import com.cynelin.cosmetology.modular_main.adapter.HomeAdapter
import com.cynelin.cosmetology.modular_main.adapter.HomeChartAdapter
import com.cynelin.cosmetology.modular_main.bean.HomeTopChartBaseBean
import com.cynelin.cosmetology.modular_main.model.HomeViewModel
import com.cynelin.cosmetology.modular_main.util.FamilyUtil
import com.cynelin.cosmetology.modular_main.util.PillowAutoConnectUtil
import com.cynelin.cosmetology.modular_main_export.bean.HomePointDataBean
import com.cynelin.cosmetology.modular_plan_export.bean.LocalConfig
import com.cynelin.cosmetology.modular_community_export.ArticleLauncher
import com.cynelin.cosmetology.modular_mall_export.ProductDetailLauncher
import com.cynelin.cosmetology.modular_mine_export.bean.NoticeBean
import com.sankuai.waimai.router.Router
import com.tencent.mmkv.MMKV
import com.blankj.utilcode.util.LogUtils
import kotlinx.android.synthetic.main.modular_main_fragment_home.*
import org.koin.androidx.viewmodel.ext.android.getViewModel

class HomeFragment : BaseVMFragment<HomeViewModel>() {
    /**
     * Built once in initRecyclerView from homeTopBeanList and reused if the view is set up again.
     */
    private var homeAdapter: HomeAdapter? = null
    var homeChartAdapter: HomeChartAdapter? = null
    /**
     * Null until initRecyclerView runs; the chartPoint observer uses safe calls, so data arriving
     * earlier is dropped.
     */
    var homeChartBeans: MutableList<HomePointDataBean>? = null
    /**
     * Id of the latest risk report from riskStatusLiveData; the alert click sends 0 while it is
     * null.
     */
    var riskReportId: Int? = null
    /**
     * Banner picture list, cleared and refilled on every banners emission in the same order as the
     * banner beans.
     */
    var images: MutableList<Any> = ArrayList()
    /**
     * Backs the card row; click positions index into it, so it must be handed to the adapter by
     * setList after every change.
     */
    var homeTopBeanList: MutableList<HomeTopChartBaseBean> = ArrayList()

    /**
     * When true, onResume returns before refreshing the connection indicators.
     */
    var isShowGuide: Boolean = false

    /**
     * 设置三个学项数据
     */
    private fun setFakerRecordListBean() {
        // Placeholder cards with type 1, 2 and 3 (the codes the click listener switches on) and
        // null data, so a tap sends ifImitate 0 and the skin card opens the camera.
        homeTopBeanList.clear()
        //1 睡眠
        val sleepRecordBean = HomeTopChartBaseBean(
            1, 0, "睡眠分析", System.currentTimeMillis(), null
        )
        //2 体脂
        val fatRecordBean = HomeTopChartBaseBean(
            2, 0, "体脂分析", System.currentTimeMillis(), null
        )
        //3 皮肤
        val skinRecordBean = HomeTopChartBaseBean(
            3, 0, "肤质分析", System.currentTimeMillis(), null
        )
        this.homeTopBeanList.add(sleepRecordBean)
        this.homeTopBeanList.add(fatRecordBean)
        this.homeTopBeanList.add(skinRecordBean)
        // Skipped while the adapter is null; initRecyclerView later builds the adapter from this
        // same list.
        homeAdapter?.setList(homeTopBeanList)
    }

    override fun getLayoutId(): Int {
        return R.layout.modular_main_fragment_home
    }

    override fun initData() {
        // Placeholders go in first so the row has cards before the record list arrives.
        setFakerRecordListBean()
        refresh()
        FatLinkUtil.getInstance().showConnect()
    }

    private fun initRecyclerView() {
        // A fresh empty list on each setup, handed to the new chart adapter below.
        this@HomeFragment.homeChartBeans = ArrayList()
        val layoutManager = LinearLayoutManager(this@HomeFragment.context)
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL)
        recyclerview.itemPadding(
            rightPadding = 10, rightMargin = 10, bottomMargin = 20
        )
        recyclerview.layoutManager = layoutManager
        if (this@HomeFragment.homeAdapter == null) {
            this@HomeFragment.homeAdapter = HomeAdapter(this@HomeFragment.homeTopBeanList)
        }
        recyclerview.adapter = this@HomeFragment.homeAdapter
        this@HomeFragment.homeAdapter?.setOnItemClickListener(OnItemClickListener { adapter, view, position ->
            //跳转对应的功能与详情
            when (this@HomeFragment.homeTopBeanList[position].type) {
                1 -> {
                    val bundle = Bundle()
                    // Falls back to 0 when the card has no data yet.
                    bundle.putInt("ifImitate", this@HomeFragment.homeTopBeanList[position].data?.ifImitate ?: 0)
                    RouterLaunch.openWithExtras(
                        this@HomeFragment.mContext, "/ModuleHardwareRouteConstPillowReportActivity", bundle
                    )
                }

                2 -> {
                    val bundle = Bundle()
                    bundle.putInt("ifImitate", this@HomeFragment.homeTopBeanList[position].data?.ifImitate ?: 0)
                    RouterLaunch.openWithExtras(
                        this@HomeFragment.mContext, "/ModuleHardwareRouteConstFatReportActivity", bundle
                    )
                }

                3 -> {
                    // With no skin records, or only imitation data, the user goes to the camera to
                    // take one; otherwise the report opens.
                    if (this@HomeFragment.homeTopBeanList[position].data?.recordList.isNullOrEmpty() || this@HomeFragment.homeTopBeanList[position].data?.ifImitate == 1) {
                        RouterLaunch.open(
                            this@HomeFragment.mContext, "/ModuleHardwareRouteConstSkinCameraActivity"
                        )
                    } else {
                        RouterLaunch.open(
                            this@HomeFragment.mContext, "/ModuleHardwareRouteConstSkinReportActivity"
                        )
                    }
                }
            }
        })
        this@HomeFragment.homeChartAdapter = HomeChartAdapter(this@HomeFragment.homeChartBeans)
        chartRl.layoutManager = LinearLayoutManager(context)
        chartRl.adapter = this@HomeFragment.homeChartAdapter
        // Skipped when the fragment has no context.
        context?.run {
            val lp = bannerLayout.layoutParams as LinearLayout.LayoutParams
            // Width is the screen minus 40dp, matching the 20dp margins set on each side below.
            lp.width = ScreenUtils.getScreenWidth(this) - DensityUtils.dp2px(this, 40)
            // Keeps a 268:88 aspect ratio: a 1000px width gives 1000 / 3.045 ≈ 328px height.
            lp.height = (lp.width / (268 / 88f)).toInt()
            lp.leftMargin = DensityUtils.dp2px(this, 20)
            lp.rightMargin = DensityUtils.dp2px(this, 20)
            lp.topMargin = DensityUtils.dp2px(this, 20)
            bannerLayout.layoutParams = lp

        }
    }

    override fun initView() {
        initRecyclerView()
        // Reloads everything refresh() covers plus the records; the spinner ends only when
        // recordList emits.
        smartRefreshLayout.setOnRefreshListener {
            refresh()
            mViewModel.getAllRecordList()
        }

        smartRefreshLayout.setEnableLoadMore(false)
        healthRiskAlertTv.click {
            // Sends 0 when no risk status has been received.
            val reportId: Int = riskReportId ?: 0
            val bundle = Bundle()
            bundle.putInt("reportId", reportId)
            RouterLaunch.openWithExtras(mContext, "/ModuleHardwareRouteConstHealthRiskAlertActivity", bundle)
        }

        this.im_fat.click {
            FatLaunch.launch(this.mContext)
        }

        im_sleep.click {
            PillowLaunch.launch(this.context)
        }

        editLayout.click {
            ActivityUtils.startActivity(requireActivity(), EditPointActivity::class.java)
        }

        reduceLayout.click {
            // The target screen depends on whether a plan is stored locally.
            if (LocalConfig.hasPlan()) {
                //已有计划，进入当前计划页面
                RouterLaunch.open(
                    this@HomeFragment.mContext, "/ModulePlanRouteConstCurrentPlanActivity"
                )
            } else {
                RouterLaunch.open(
                    this@HomeFragment.mContext, "/ModulePlanRouteConstCurrentNoPlanActivity"
                )
            }
        }

        closeLayout.click {
            hideNotification()
        }

        immunityTestLayout.click {
            RouterLaunch.open(mContext, "/ModuleH5RouteConstGaugingSubjectActivity")
        }
        familyHealthLayout.click {
            RouterLaunch.open(mContext, "/ModuleHardwareRouteConstFamilyListActivity")
        }

        PillowAutoConnectUtil.connectPillow()
    }

    /**
     * Clears the chart adapter before the base class tears down.
     */
    override fun onDestroy() {
        this.homeChartAdapter?.let { it.clean() }
        super.onDestroy()
    }

    override fun onNetErrorRetry() {
        super.onNetErrorRetry()
        mViewModel.getAllRecordList()
    }

    override fun onResume() {
        super.onResume()

        // The guide case leaves both connection indicators unchanged.
        if (this@HomeFragment.isShowGuide) {
            //展示了指引，不进行任何操作。
            return
        }

        val s = FatLinkUtil.getInstance().isConnect
        // Fat-scale badge shows only while the scale is connected.
        this.ivFatConnect.visibility = if (s) View.VISIBLE else View.GONE
        val pillowLinkUtil = Router.getService(HardwareConnection::class.java, "/ModuleHardwareRouteConstPillowLinkUtil")
        // The pillow label is updated only when the router finds the pillow link service.
        if (pillowLinkUtil != null) {
            pillowConnectTv.visibility = if (!pillowLinkUtil.isConnected()) View.GONE else View.VISIBLE
        }
    }

    override fun onStart() {
        super.onStart()
        // Runs each time the fragment becomes visible, so cards update after returning from report
        // screens.
        mViewModel.getAllRecordList()
    }

    /**
     * 刷新数据
     */
    private fun refresh() {
        mViewModel.getPointData()
        mViewModel.getBanner()
        mViewModel.getNoticeList()
        mViewModel.getRiskStatus()
        mViewModel.getFamilyData()
    }

    private fun showUnbindDialog() {
        // Stored device info is cleared first; the dialog cannot be dismissed, and confirming
        // restarts the body-fat flow.
        FatLinkUtil.getInstance().clearDeviceInfo()
        NormalDialogFragment.show(
            content = "发现您的体脂设备已被解除绑定,请重新进行连接绑定",
            fragmentManager = childFragmentManager,
            cancelable = false,
            onConfirm = {
                FatLaunch.launch(mContext)
            }
        )
    }

    override fun startLiveBusObserve() {
        //家庭列表修改
        LiveEventBus.get<Any>("REFRESH_FAMILY_HOME_PAGE").observe(this) {
            mViewModel.getFamilyData()
        }
        //修改折线图后刷新
        LiveEventBus.get<Any>("MODIFY_CHART_INDEX").observe(this) {
            mViewModel.getPointData()
        }

        //收到隐藏事件后，让通知消失
        LiveEventBus.get<Any>("HIDE_HOME_NOTIFICATION").observe(this) {
            hideNotification()
        }

        // Payload is the pillow connection state; true shows the connected label.
        LiveEventBus.get("HardwareEventActionPILLOW_LINK_STATUS", Boolean::class.java).observe(this) {
            if (it) pillowConnectTv.show()
            else pillowConnectTv.hide()
        }
    }

    override fun startObserve() {
        mViewModel.exceptionState.observe(viewLifecycleOwner) {
            LogUtils.e("HomeFragment exceptionState:$it")
        }
        mViewModel.banners.observe(this) {
            // Null or empty banner data shows the default image instead.
            if (it == null || it.isEmpty()) {
                banner.hide()
                bannerDefaultIv.show()
                return@observe
            }
            images.clear()
            banner.show()
            bannerDefaultIv.hide()
            it.forEach { bannerBean -> images.add(bannerBean.picture) }
            BannerHelper.initBanner(banner, images, com.bigkoo.convenientbanner.listener.OnItemClickListener { pos ->
                when (it[pos].type) {
                    //外链
                    1 -> WebActivity.start(mContext, it[pos].link, it[pos].title)
                    //商品
                    2 -> ProductDetailLauncher.launchByCode(mContext, it[pos].link)
                    //文章
                    3 -> ArticleLauncher.launch(mContext, hashMapOf<String?, Any?>("articleId" to it[pos].link.toInt(), "type" to 0))
                }
            })
        }

        mViewModel.riskStatusLiveData.observe(this) {
            if (it != null) {
                // isView 0 marks an unviewed report, shown as new; otherwise its creation time is
                // shown.
                if (it.isView == 0) {
                    riskNewTv.show()
                    riskDateTimeTv.hide()
                } else {
                    riskNewTv.hide()
                    riskDateTimeTv.show()
                    riskDateTimeTv.text = it.createTime
                }
                riskReportId = it.id
            } else {
                riskDateTimeTv.hide()
                riskNewTv.hide()
            }
        }

        mViewModel.chartPoint.observe(this) {
            // Refills the existing list in place, then clears the adapter and hands it the list
            // again.
            this@HomeFragment.homeChartBeans?.clear()
            this@HomeFragment.homeChartBeans?.addAll(it)
            chartRl.show()

            this@HomeFragment.homeChartAdapter?.clean()
            this@HomeFragment.homeChartAdapter?.setList(this@HomeFragment.homeChartBeans)
        }

        mViewModel.recordList.observe(this) {
            // Ends a pending pull-to-refresh and replaces the placeholder or previous cards with
            // the loaded list.
            smartRefreshLayout.setEnableRefresh(true)
            smartRefreshLayout.finishRefresh()

            homeTopBeanList.clear()
            homeTopBeanList.addAll(it)
            homeAdapter?.setList(homeTopBeanList)
        }

        mViewModel.uploadBodyData.observe(this) {
            // A null upload result is taken to mean the scale was unbound.
            if (it == null) {
                showUnbindDialog()
            } else {
                mViewModel.getAllRecordList()
            }
        }

        //diff两条通知
        mViewModel.noticeFirst.observe(this) {
            // Compares with the notice saved last time: stored 100 and new 200 shows the bar;
            // equal times, or nothing stored yet, show nothing.
            val decodeLatestNoticeBean = MMKV.defaultMMKV().decodeParcelable("noticeFirst", NoticeBean::class.java)
            if (decodeLatestNoticeBean != null && decodeLatestNoticeBean.updateTime < it.updateTime) {
                showNotification(notificationContent = "公告: ${it.title}") {
                    val bundle = Bundle()
                    bundle.putParcelable("noticeBean", it)
                    RouterLaunch.openWithExtras(
                        mContext, "/ModuleMineRouteConstNoticeDetailActivity", bundle
                    )
                }
            }

            // Always saves the latest notice, so the same one is not shown twice.
            MMKV.defaultMMKV().encode("noticeFirst", it)
        }

        mViewModel.familyDataLiveData.observe(this) {
            FamilyUtil.updateFamilyViews(familyErrorIv, familyNewTv, familyDescTv, it)
        }
    }

    /**
     * 展示通知
     */
    private fun showNotification(notificationContent: String?, action: () -> Unit) {
        // Shown at its resting place, then slid up by 50dp over 300ms.
        notificationLayout.show()
        notificationTv.text = notificationContent
        val rightMoveAnimator =
            ObjectAnimator.ofFloat(notificationLayout, "translationY", 0f, -mContext.dpToPx(50).toFloat())
        rightMoveAnimator.duration = 300
        rightMoveAnimator.start()

        // Replaces any earlier click handler, so only the latest notice's action runs.
        notificationLayout.click {
            hideNotification()
            action()
        }
    }

    //隐藏通知
    private fun hideNotification() {
        val rightMoveAnimator =
            ObjectAnimator.ofFloat(notificationLayout, "translationY", -mContext.dpToPx(50).toFloat(), 0f)
        rightMoveAnimator.addListener(object : AnimatorListenerAdapter() {
            // Hidden only after the slide finishes so the movement stays visible.
            override fun onAnimationEnd(animation: Animator?) {
                notificationLayout.hide()
            }
        })
        rightMoveAnimator.start()
    }

    /**
     * The view model comes from Koin.
     */
    override fun initVM() = getViewModel<HomeViewModel>()
}
