/*
 * Drives the home screen: it lays out a horizontal card list of recent records, a vertical chart
 * list and a banner, then asks HomeViewModel for records, chart points, banners and the
 * health-risk count. Each part is redrawn from its matching LiveData in startObserve.
 * Pull-to-refresh and a login event repeat the same four requests through refresh(). Bluetooth
 * scale events arriving through onEventBus update the connection icon and the isfrist flag,
 * remember the scale in dev, and turn weight readings into uploads whose result posts a
 * notification event and reloads the records. Paired devices are read in initDevice and passed to
 * the scale layer before a data callback is registered.
 */
package com.cynelin.cosmetology.phome

import android.content.Intent
import android.text.TextUtils
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bigkoo.convenientbanner.ConvenientBanner
import com.chad.library.adapter.base.BaseQuickAdapter
import com.cynelin.cosmetology.R
import com.cynelin.cosmetology.base.BaseVMFragment
import com.cynelin.cosmetology.base.bean.Event
import com.cynelin.cosmetology.bean.base.BaseUiModel
import com.cynelin.cosmetology.bean.bodyfat.HealthRiskAlertBean
import com.cynelin.cosmetology.bean.bodyfat.PairedDeviceListItem
import com.cynelin.cosmetology.bean.home.BannerBean
import com.cynelin.cosmetology.bean.home.HomeChartBean
import com.cynelin.cosmetology.bean.home.HomeTopBean
import com.cynelin.cosmetology.bean.home.HomeTopChartBaseBean
import com.cynelin.cosmetology.bean.home.PointBean
import com.cynelin.cosmetology.common.WebActivity
import com.cynelin.cosmetology.ktx.ext.clickWithTrigger
import com.cynelin.cosmetology.ktx.ext.expand
import com.cynelin.cosmetology.ktx.ext.hidden
import com.cynelin.cosmetology.model.HomeViewModel
import com.cynelin.cosmetology.pbodyfat.FatLinkActivity
import com.cynelin.cosmetology.pbodyfat.FatReportActivity
import com.cynelin.cosmetology.pbodyfat.HealthRiskAlertActivity
import com.cynelin.cosmetology.pbodyfat.callback.FatScaleDataCallback
import com.cynelin.cosmetology.pbodyfat.util.BleDebugLogger
import com.cynelin.cosmetology.pbodyfat.util.BleDeviceUtil
import com.cynelin.cosmetology.phome.activity.EditPointActivity
import com.cynelin.cosmetology.phome.adpter.HomeAdapter
import com.cynelin.cosmetology.phome.adpter.HomeChartAdapter
import com.cynelin.cosmetology.ppillow.PillowReportActivity
import com.cynelin.cosmetology.ppillow.util.PillowLauncher
import com.cynelin.cosmetology.ppillow.util.PillowLinkUtil
import com.cynelin.cosmetology.pplan.CurrentNoPlanActivity
import com.cynelin.cosmetology.pplan.CurrentPlanActivity
import com.cynelin.cosmetology.util.ActivityNavigator
import com.cynelin.cosmetology.util.ConfigStore
import com.cynelin.cosmetology.util.DensityUtil
import com.cynelin.cosmetology.util.DensityUtil2
import com.cynelin.cosmetology.util.EventBus
import com.cynelin.cosmetology.util.ImageLoader
import com.cynelin.cosmetology.util.ToastUtil
import com.cynelin.cosmetology.util.UserManager
import com.cynelin.cosmetology.util.itemDecoration.HomeTopChartItemDecoration
import com.calrovia.ble.bean.LsDeviceInfo
import com.calrovia.ble.bean.WeightData_A3
import com.calrovia.formula.LSWeightCalcuateData
import com.makeramen.roundedimageview.RoundedImageView
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import f.e.a.d
import org.koin.androidx.viewmodel.ext.android.getViewModel

class HomeFragment : BaseVMFragment<HomeViewModel>() {
    /**
     * Passed as the second argument to every PairedDeviceListItem built in initDevice; nothing
     * else here reads it.
     */
    private val CELL_DEFAULT_HEIGHT = 200
    /**
     * Paired devices as read in initDevice; setMeasureDevice works from this list, so the list
     * must be loaded first.
     */
    private var myDeviceList: List<LsDeviceInfo>? = null
    /**
     * Created in initDevice; the EVENT_BLUETOOTH_SUCCESS handling iterates it, so it relies on
     * initDevice having run.
     */
    private var mDeviceListItems: MutableList<PairedDeviceListItem>? = null
    /**
     * Scale whose companyID is sent with every body and weight upload; set from the event data on
     * EVENT_FAT_SUCCESS and from the paired items on EVENT_BLUETOOTH_SUCCESS.
     */
    private var dev: LsDeviceInfo? = null
    /**
     * Banner picture URLs, cleared and rebuilt on each banner update so that image positions match
     * the BannerBean list used for click lookup.
     */
    var images: MutableList<String> = mutableListOf()
    /**
     * Latest body composition computed from impedance and weight; it is replaced on each
     * EVENT_ALLDATA_DISCONNECTED.
     */
    var lsBodyCompositionData  = LSWeightCalcuateData()
    /**
     * True while no scale is connected, and tapping the scale icon then opens pairing; otherwise
     * the tap only shows a toast. It starts true, is cleared by the two success events and is set
     * again on disconnect.
     */
    private var isfrist  = true

    override fun getLayoutId(): Int {
        return R.layout.fragment_home
    }

    override fun regEvent(): Boolean {
        return true
    }

    private fun initDevice() {
        mDeviceListItems = ArrayList()
        myDeviceList = BleDeviceUtil.getPairedDevices(activity!!.applicationContext)
        if (myDeviceList != null) {
            if (myDeviceList!!.isNotEmpty()) {
                for (info in myDeviceList!!) {
                    val item = PairedDeviceListItem(info, CELL_DEFAULT_HEIGHT, 0)
                    mDeviceListItems?.add(item)
                }
            }
        }
        // The condition holds only when the paired list is non-empty, in which case
        // setMeasureDevice has already pushed the devices; with no paired devices, no data
        // callback is registered.
        if (setMeasureDevice() && setMeasureDevice()) {
            setMeasureDevice()

            val callback = FatScaleDataCallback(context)
            d.z().a(callback)
        }
    }


    private fun initRecyclerView() {
        // Reset to a new empty list each time the view is built; the chart adapter below is bound
        // to this instance until chartPoint delivers a new list.
        homeChartBeans = ArrayList()
        val layoutManager = LinearLayoutManager(context)
        layoutManager.orientation = LinearLayoutManager.HORIZONTAL
        requireView().findViewById<RecyclerView>(R.id.recyclerview).addItemDecoration(HomeTopChartItemDecoration(context))

        requireView().findViewById<RecyclerView>(R.id.recyclerview).layoutManager = layoutManager

        // The adapter outlives view recreation, so an existing one is reused and attached to the
        // new RecyclerView together with the current homeTopBeanList.
        if (mHomeAdapter == null)
                mHomeAdapter = HomeAdapter(homeTopBeanList)
        requireView().findViewById<RecyclerView>(R.id.recyclerview).adapter = mHomeAdapter
        mHomeAdapter?.setOnItemClickListener(object : BaseQuickAdapter.OnItemClickListener {
            override fun onItemClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
                // Marks the card's first data entry as viewed, if there is one, and redraws before
                // navigating; type 1 cards open the pillow report and every other type opens the
                // body-fat report.
                homeTopBeanList[position].data?.firstOrNull()?.setView(true)
                mHomeAdapter?.updateWithAnimation(homeTopBeanList, false)

                if (homeTopBeanList[position].type == 1) {
                    ActivityNavigator.start(activity, PillowReportActivity::class.java)

                } else {
                    ActivityNavigator.start(context, FatReportActivity::class.java)
                }
            }
        })


        homeChartAdapter = HomeChartAdapter(homeChartBeans)
        requireView().findViewById<RecyclerView>(R.id.chartRl).layoutManager = LinearLayoutManager(context)
        requireView().findViewById<RecyclerView>(R.id.chartRl).adapter = homeChartAdapter

        if (context != null) {
            // This cast holds only while bannerLayout sits inside a LinearLayout.
            val layoutParams = (requireView().findViewById<FrameLayout>(R.id.bannerLayout).layoutParams as LinearLayout.LayoutParams)
            layoutParams.width = DensityUtil.getScreenWidth(context) - DensityUtil2.dp2px(context, 40)
            // The height keeps a fixed width-to-height ratio. For example, on a 1080 px screen
            // where dp2px(40) returns 120, the width is 960 and the height is 960 / 3.0454545454 ≈
            // 315.2, truncated to 315.
            layoutParams.height = (layoutParams.width / 3.0454545454f).toInt()
            layoutParams.leftMargin = DensityUtil2.dp2px(context, 20)
            layoutParams.rightMargin = DensityUtil2.dp2px(context, 20)
            layoutParams.topMargin = DensityUtil2.dp2px(context, 20)
            requireView().findViewById<FrameLayout>(R.id.bannerLayout).layoutParams = layoutParams
        }
    }

    private fun refresh() {

        // The four requests run independently and their results return through the LiveData
        // observed in startObserve; the refresh spinner is stopped by the recordList or uiModel
        // observer.
        viewModel.getAllRecordList()
        viewModel.getPointData()
        viewModel.getBanner()
        viewModel.getHealthRiskOnlyNum()

    }


    private fun setFakerRecordListBean() {
        // Shows two empty cards (types 1 and 2, score 0, no data) so the list and its click
        // routing work before recordList arrives; the first real record list clears them.
        homeTopBeanList.clear()
        val homeTopBeanList2 = HomeTopBean(1, 0, "睡眠分析", System.currentTimeMillis(), null)
        val homeTopBeanList3 = HomeTopBean(2, 0, "体脂分析", System.currentTimeMillis(), null)

        homeTopBeanList.add(homeTopBeanList2)
        homeTopBeanList.add(homeTopBeanList3)
        mHomeAdapter?.updateWithAnimation(homeTopBeanList, false)

    }

    protected fun setMeasureDevice(): Boolean {
        // Returns true only for a non-null, non-empty paired list.
        if (myDeviceList != null && myDeviceList?.size != 0) {
            // Replace the measured devices with the paired ones
            d.z().e(null)
            for (deviceInfo in myDeviceList!!) {
                d.z().b(deviceInfo)
            }
            return true
        }
        return false
    }

    override fun onEventBus(event: Event<Any>) {
        super.onEventBus(event)
        // An edit of the chart points only reloads the chart list.
        if (TextUtils.equals(event.key, "MODIFY_CHART_INDEX")) {
            viewModel.getPointData()

        } else if (event.key == "EVENT_BLUETOOTH_SUCCESS") {
            requireView().findViewById<ImageView>(R.id.ivFatConnect).visibility = View.VISIBLE
            isfrist = false
            if (event.data != null) {
                // After the loop, dev holds the last paired item's device info, and the same event
                // data string is stored as the device code on every pass.
                for (deviceItem in mDeviceListItems!!.iterator()) {
                    dev = deviceItem.getDeviceInfo()
                    UserManager.instance.setDeviceCode(event.data.toString())
                }
            }

        } else if (event.key == "EVENT_BLUETOOTH_DISCONNECTED") {
            requireView().findViewById<ImageView>(R.id.ivFatConnect).visibility = View.GONE
            isfrist = true

        } else if (event.key == "EVENT_ALLDATA_DISCONNECTED") {
            if (event.data != null) {
                // Full readings carry impedance. The battery level is saved, body composition is
                // computed from impedance and weight, and the result is uploaded with dev's
                // companyID, so dev must have been set by an earlier success event.
                val item = event.data as WeightData_A3
                UserManager.instance.setBattery(item.battery)
                lsBodyCompositionData = BleDebugLogger.calculate(item.impedance, item.weight) as LSWeightCalcuateData

                viewModel.uploadBodyData(lsBodyCompositionData, dev!!.companyID)
            }

        } else if (event.key == "EVENT_LITEDATA_DISCONNECTED") {
            if (event.data != null) {
                // Weight-only readings skip the composition step and upload just the weight.
                val item = event.data as WeightData_A3

                viewModel.uploadWeightData(item.weight, dev!!.companyID)
            }

        } else if (event.key == "EVENT_FAT_SUCCESS") {
            if (event.data != null) {
                // Scale info from the event replaces dev; the icon and flag are updated even when
                // the event carries no data.
                dev = (event.data as LsDeviceInfo)
            }
            requireView().findViewById<ImageView>(R.id.ivFatConnect).visibility = View.VISIBLE
            isfrist = false
        } else if (TextUtils.equals(event.key, "EVENT_LOGIN_SUCCESS")) {
            // After login, all home data is requested again.
            refresh()
        }

    }
    /**
     * Kept across view recreation; initRecyclerView creates it only when it is null.
     */
    private var mHomeAdapter: HomeAdapter? = null
    var homeChartAdapter: HomeChartAdapter? = null

    var homeChartBeans: MutableList<HomeChartBean>? = null
    /**
     * Backing list for the card adapter. It is changed in place by the placeholder setup and by
     * the recordList observer before each updateWithAnimation call.
     */
    var homeTopBeanList: MutableList<HomeTopBean> = ArrayList()

    override fun onStart() {
        super.onStart()

        // Auto-connect is attempted every time the fragment starts. The result toggles the pillow
        // icon inside runOnUiThread and is dropped if the fragment has no activity by then.
        PillowLinkUtil.getInstance().connectAuto(mContext) { b ->
            activity?.runOnUiThread {
                if (b)
                    requireView().findViewById<ImageView>(R.id.pillowConnectTv).expand()
                else
                    requireView().findViewById<ImageView>(R.id.pillowConnectTv).hidden()

            }
        }
    }

    override fun initVM(): HomeViewModel = getViewModel()

    override fun initView() {
        initRecyclerView()
        initDevice()
        requireView().findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).setOnRefreshListener(object : com.scwang.smartrefresh.layout.listener.OnRefreshListener {
            override fun onRefresh(it: RefreshLayout) {
                refresh()
            }
        })

        // Only pull-down refresh is used; load-more is turned off.
        requireView().findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).setEnableLoadMore(false)

        requireView().findViewById<RelativeLayout>(R.id.healthRiskAlertTv).clickWithTrigger {
            startActivity(Intent(activity, HealthRiskAlertActivity::class.java))
        }

        requireView().findViewById<ImageView>(R.id.im_fat).clickWithTrigger {
            // Pairing starts only when isfrist says no scale is connected, and d.z().t() is called
            // right after the pairing screen is launched.
            if(isfrist){
                ActivityNavigator.start(activity, FatLinkActivity::class.java)
                d.z().t()
            }else{
                ToastUtil.shortShow(context,"已经连接设备")
            }
        }
        requireView().findViewById<ImageView>(R.id.im_sleep).clickWithTrigger {
            PillowLauncher.launch(mContext)
        }

        requireView().findViewById<LinearLayout>(R.id.editLayout).clickWithTrigger {
            ActivityNavigator.start(activity, EditPointActivity::class.java)
        }


        requireView().findViewById<FrameLayout>(R.id.reduceLayout).clickWithTrigger {
            // ConfigStore.hasPlan() chooses between the current-plan screen and the no-plan
            // screen.
            if(ConfigStore.hasPlan()){
                ActivityNavigator.start(activity, CurrentPlanActivity::class.java)
            }else{
                ActivityNavigator.start(activity, CurrentNoPlanActivity::class.java)
            }
        }
    }

    override fun initData() {
        // Placeholder cards go in first so the list is not empty while the network requests run.
        setFakerRecordListBean()
        refresh()
    }

    override fun startObserve() {
        viewModel.banners.observe(this, object : Observer<List<BannerBean>> {
            override fun onChanged(b: List<BannerBean>?) {
                // A null or empty banner list shows the default image in place of the carousel.
                if (b != null && !b.isEmpty()) {
                    requireView().findViewById<ConvenientBanner>(R.id.banner).expand()
                    requireView().findViewById<RoundedImageView>(R.id.bannerDefaultIv).hidden()
                    images.clear()
                    for (bannerBean in b) {
                        images.add(bannerBean.picture)
                    }
                    ImageLoader.setupBanner(requireView().findViewById<ConvenientBanner>(R.id.banner) , images, object : com.bigkoo.convenientbanner.listener.OnItemClickListener {
                        override fun onItemClick(position: Int) {

                            // Clicks use the list b captured by this update, so positions line up
                            // with images; only type 1 banners open a web page, and taps on other
                            // types do nothing.
                            if(b[position].type == 1){
                                WebActivity.start(mContext,b[position].link,b[position].title)
                            }

                        }
                    })
                } else {
                    requireView().findViewById<ConvenientBanner>(R.id.banner).hidden()
                    requireView().findViewById<RoundedImageView>(R.id.bannerDefaultIv).expand()

                }
            }
        })

        viewModel.healthRiskAlertBean.observe(this, object : Observer<HealthRiskAlertBean> {
            override fun onChanged(bean: HealthRiskAlertBean) {
                // Uses view?. so an update that arrives without a view is dropped instead of
                // failing.
                view?.findViewById<TextView>(R.id.tv_health_numb)?.text = bean.totalQuestionCount.toString()
            }
        })

        viewModel.chartPoint.observe(this, object : Observer<List<HomeChartBean>> {
            override fun onChanged(list: List<HomeChartBean>?) {
                // The cast keeps the new list as homeChartBeans, which the adapter then displays.
                homeChartBeans = list as MutableList<HomeChartBean>?
                requireView().findViewById<RecyclerView>(R.id.chartRl).expand()
                homeChartAdapter?.setNewData(homeChartBeans)
            }
        })

        viewModel.recordList.observe(this, object : Observer<List<HomeTopChartBaseBean>> {
            override fun onChanged(list: List<HomeTopChartBaseBean>) {

                // Stops the pull-to-refresh spinner as soon as records arrive, even if other
                // requests are still pending.
                requireView().findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).finishRefresh(true)
                homeTopBeanList.clear()
                for (bean in list) {
                    // Each card takes its time from the first entry of its listBean.
                    val base = HomeTopBean(bean.type, bean.score, bean.title, bean.listBean[0].createTime, bean.listBean)
                    homeTopBeanList.add(base)
                }
                mHomeAdapter?.updateWithAnimation(homeTopBeanList, true)


            }
        })


        viewModel.uiModel.observe(this, object : Observer<BaseUiModel<String>> {
            override fun onChanged(uiModel: BaseUiModel<String>) {
                // Errors also end the refresh spinner, and any error text is shown as a toast.
                requireView().findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).finishRefresh(true)
                uiModel.showError?.let { ToastUtil.shortShow(context, it) }
            }
        })
        viewModel.uploadBodyDataResult.observe(this, object : Observer<PointBean> {
            override fun onChanged(bean: PointBean) {

                // After a body upload succeeds, the new point id is posted as
                // SHOW_HOME_NOTIFICATION and the record cards are reloaded so they include the new
                // reading.
                EventBus.post(Event("SHOW_HOME_NOTIFICATION", (bean.id.toString())))
                viewModel.getAllRecordList()
            }
        })
    }

}
