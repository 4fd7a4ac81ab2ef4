/*
 * Shows a user's skin reports as pages in a ViewPager2, one page per report, under a header that
 * shows the current report's time and has arrows for stepping between pages. initData asks the
 * view model for the report list. startObserve copies that list, reversed, into reportDateList,
 * which the pager adapter shares, and picks the starting page from the passed reportId; an empty
 * list opens the camera screen instead. A popup menu offers collect, history, share and delete,
 * and each acts on the page at viewPager.currentItem through its SkinReportFragment. Choosing a
 * date either jumps straight to that day's only report or opens SkinDateActivity, whose result
 * comes back through onActivityResult.
 */
package com.cynelin.cosmetology.modular_hardware.skin

import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupWindow
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.viewpager2.widget.ViewPager2
import com.bilibili.socialize.share.core.shareparam.ShareImage
import com.bilibili.socialize.share.core.shareparam.ShareParamWebPage
import com.example.zhouwei.library.CustomPopWindow
import com.gyf.immersionbar.BarHide
import com.gyf.immersionbar.ImmersionBar
import com.jeremyliao.liveeventbus.LiveEventBus
import com.cynelin.cosmetology.modular_base.base.BaseVMActivity
import com.cynelin.cosmetology.modular_base.base.tool.RouterLaunch
import com.cynelin.cosmetology.modular_base.config.AppConfig
import com.cynelin.cosmetology.modular_base.ktx.ext.hide
import com.cynelin.cosmetology.modular_base.ktx.ext.setOnClick
import com.cynelin.cosmetology.modular_base.ktx.ext.show
import com.cynelin.cosmetology.modular_base.util2.BaseConfig
import com.cynelin.cosmetology.modular_base.util2.DateUtil
import com.cynelin.cosmetology.modular_base.util2.UserInfoStore
import com.cynelin.cosmetology.modular_function.uikit.NormalDialogFragment
import com.cynelin.cosmetology.modular_function.uikit.ShareDialogHelper
import com.cynelin.cosmetology.modular_hardware.R
import com.cynelin.cosmetology.modular_hardware.bean.CollectReportRequestBean
import com.cynelin.cosmetology.modular_hardware.skin.adapter.SkinReportViewPagerAdapter
import com.cynelin.cosmetology.modular_hardware.skin.bean.SkinReportDateBean
import com.cynelin.cosmetology.modular_hardware.skin.model.SkinReportViewModel
import com.sankuai.waimai.router.annotation.RouterUri
import kotlinx.android.synthetic.main.modular_hardware_activity_skin_report.*
import org.koin.androidx.viewmodel.ext.android.getViewModel
import java.net.URLEncoder

@RouterUri(path = ["/ModuleHardwareRouteConstSkinReportActivity"])
class SkinReportActivity : BaseVMActivity<SkinReportViewModel>() {

    /**
     * Read from the system in initView and applied to statusBarView, so the custom header sits
     * below the status bar.
     */
    var statusBarHeight: Int = 0
    var fragmentAdapter: SkinReportViewPagerAdapter? = null
    /**
     * The same list instance is handed to the adapter in initView and then changed in place
     * (clear, addAll, reverse, removeAt) before the adapter is notified, so it must not be
     * replaced with a new list.
     */
    var reportDateList = mutableListOf<SkinReportDateBean>()

    //传递的reportId
    var reportId: Int? = null
    /**
     * -1 means no entry animation. Any other value goes to the adapter once, with the first list,
     * and is then reset to -1 so that later reloads don't replay it.
     */
    var chooseAnimPosition = -1

    override fun getLayoutId(): Int = R.layout.modular_hardware_activity_skin_report

    override fun initData() {
        showContentLoading()
        mViewModel.requestReportDates()
    }

    /**
     * Searches the list for the report's index; an unknown id leaves position at -1 and nothing
     * happens. The page switch waits until the current fragment's animation has finished.
     */
    private fun handleChooseReport(reportId: Int) {
        var position = -1
        for (i in reportDateList.indices) {
            if (reportDateList[i].id == reportId) {
                position = i
                break
            }
        }
        if (position != -1) {
            val fragment: Fragment? = fragmentAdapter?.getFragment(viewPager.currentItem)
            (fragment as SkinReportFragment).runAfterAnim {
                viewPager?.setCurrentItem(position, false)
            }
        }
    }

    fun enableViewPager(enable: Boolean) {
        viewPager.isUserInputEnabled = enable
    }

    private fun deleteReport() {
        // The current fragment reacts first, then the page to show afterwards is worked out:
        // deleting index 3 of 4 reports shows index 2, while deleting index 1 of 4 keeps index 1,
        // which now holds the following report.
        val fragment: Fragment? = fragmentAdapter?.getFragment(viewPager.currentItem)
        (fragment as SkinReportFragment).onDelete()
        val currentItem = viewPager.currentItem
        //如果删除的是最后的，则删除后自动跳转到前一个
        val position = if (currentItem == reportDateList.size - 1) currentItem - 1 else currentItem
        //删除
        mViewModel.deleteReport(reportDateList[currentItem].id)
        // The id is read before removal, because removeAt shifts every later report down by one.
        reportDateList.removeAt(currentItem)
        // Once the last report is gone the page callback is removed, since it indexes
        // reportDateList, and the screen closes after 300 ms.
        if (reportDateList.size == 0) {
            fragmentAdapter = null
            viewPager.unregisterOnPageChangeCallback(viewPager2PageChange)
            tvCalendarTime.postDelayed({
                finish()
            }, 300)
        } else {
            fragmentAdapter?.notifyItemRemoved(currentItem)
            tvCalendarTime.text = reportDateList[position].reportTime
        }
    }

    /**
     * Compares reports by day, with both times reformatted to yyyy-MM-dd. If the current report's
     * day has more than one report, the time picker activity opens; otherwise a calendar dialog
     * opens and its choice goes to handleDateChoose.
     */
    private fun handleReportDateClick() {
        val dateStr = reportDateList[viewPager.currentItem].reportTime
        val filterList =
            reportDateList.filter {
                DateUtil.convertDateFormat(
                    it.reportTime,
                    "yyyy-MM-dd"
                ) == DateUtil.convertDateFormat(dateStr, "yyyy-MM-dd")
            }
        if (filterList.size > 1) {
            val intent = Intent(this@SkinReportActivity, SkinDateActivity::class.java)
            intent.putExtra("currentTime", dateStr)
            startActivityForResult(intent, DATE_REQUEST_CODE)
        } else {
            //显示日历选择
            val dateDialogFragment =
                SkinDateDialogFragment.newInstance(supportFragmentManager, dateStr)
            dateDialogFragment.chooseTime = {
                handleDateChoose(it)
            }
        }
    }

    /**
     * Returns without doing anything when the current page's detail has not loaded. The link is
     * the H5 base URL plus a hash route, with the URL-encoded avatar and nickname and the report
     * id as query parameters.
     */
    private fun share() {
        val fragment: Fragment? = fragmentAdapter?.getFragment(viewPager.currentItem)
        val skinFragment = fragment as SkinReportFragment
        val skinScore = skinFragment.reportDetail?.skinScore ?: return
        val shareImage = ShareImage(R.mipmap.ic_launcher)
        val title = "您的好友分享了一份肤质检测报告，得了${skinScore}分，快去看看吧！"
        val webUrl =
            AppConfig.BASE_H5_URL + "#/testSkin?headPic=${UserInfoStore.getUserInfo().picture?.let { URLEncoder.encode(it) }}&nickName=${
                URLEncoder.encode(UserInfoStore.getUserInfo().nick)
            }&id=${reportDateList[viewPager.currentItem].id}"
        val shareParamWebPage = ShareParamWebPage(
            title,
            "爱我AI测肤，精准智能，拍照轻松测肤！",
            webUrl
        )
        shareParamWebPage.setThumb(shareImage)
        ShareDialogHelper.show(
            this,
            shareParamWebPage,
            false,
            showPoster = false
        )
    }

    /**
     * Sends the inverse of isCollect, so passing true asks to remove the report from the
     * collection. No request is made while the page's detail is still null.
     */
    fun collect(isCollect: Boolean) {
        val fragment: Fragment? = fragmentAdapter?.getFragment(viewPager.currentItem)
        val skinFragment = fragment as SkinReportFragment
        if (skinFragment.reportDetail == null) return
        val collectReportRequestBean = CollectReportRequestBean()
        collectReportRequestBean.id = skinFragment.reportDetail!!.id
        collectReportRequestBean.setCollect(!isCollect)
        mViewModel.collectReport(collectReportRequestBean)
    }

    /**
     * 处理箭头颜色
     */
    private fun handleArrowColor(position: Int) {
        // The right arrow is black while a later page exists and gray on the last page; the left
        // arrow is gray only on page 0. With a one-report list both arrows are gray.
        if (position < reportDateList.size - 1) {
            arrowRightIv.setImageResource(R.drawable.ic_arrow_right_black)
        } else {
            arrowRightIv.setImageResource(R.drawable.ic_arrow_right_gray)
        }
        if (position == 0) {
            arrowLeftIv.setImageResource(R.drawable.ic_arrow_left_gray)
        } else {
            arrowLeftIv.setImageResource(R.drawable.ic_arrow_left_black)
        }
    }

    /**
     * 处理日期选择
     */
    private fun handleDateChoose(date: String) {

        // Uses the same day-level comparison as handleReportDateClick. A chosen day with no
        // reports matches nothing, and nothing happens.
        val filterList =
            reportDateList.filter {
                DateUtil.convertDateFormat(it.reportTime, "yyyy-MM-dd") ==
                        DateUtil.convertDateFormat(date, "yyyy-MM-dd")
            }
        if (filterList.size > 1) {
            //跳转选取具体时间的页面
            val intent = Intent(this@SkinReportActivity, SkinDateActivity::class.java)
            intent.putExtra("currentTime", date)
            startActivityForResult(intent, DATE_REQUEST_CODE)
        } else if (filterList.isNotEmpty()) {
            //当天只有一个，则直接显示
            handleChooseReport(filterList[0].id)
        }
    }

    override fun initVM(): SkinReportViewModel = getViewModel()

    /**
     * 收到刷新事件后重新加载报告
     */
    override fun startLiveBusObserve() {
        // The loading view appears at once, but the new request waits until the current page's
        // animation has finished.
        LiveEventBus.get<Any>("REFRESH_SKIN_REPORT").observe(this) {
            showContentLoading()
            val fragment: Fragment? = fragmentAdapter?.getFragment(viewPager.currentItem)
            (fragment as SkinReportFragment).runAfterAnim {
                mViewModel.requestReportDates()
            }
        }
    }

    override fun initView() {
        // getIntExtra returns 0 when the extra is absent, so reportId is not null here and the
        // lookup in startObserve runs with id 0.
        reportId = intent.getIntExtra("reportId", 0)
        chooseAnimPosition = intent.getIntExtra("chooseAnimPosition", -1)
        statusBarHeight = ImmersionBar.getStatusBarHeight(this)
        statusBarView.layoutParams.height = statusBarHeight
        // The adapter is created before any data arrives and holds the still-empty reportDateList.
        fragmentAdapter = SkinReportViewPagerAdapter(reportDateList, this)
        viewPager.adapter = fragmentAdapter
        tvBarTitle.text = "肤质报告"
        // Starts with the small header shown and the large one hidden.
        handleTitleAlpha(0f)
        backLayout.setOnClick {
            finish()
        }
        backLayout2.setOnClick {
            finish()
        }
        imLeft.setOnClick {
            // The arrow colors are refreshed from the index before the move, and onPageSelected
            // refreshes them again for the new page. The bounds checks keep the index inside the
            // list.
            handleArrowColor(viewPager.currentItem)
            if (viewPager.currentItem > 0) {
                viewPager.currentItem = viewPager.currentItem - 1
            }
        }
        imRight.setOnClick {
            handleArrowColor(viewPager.currentItem)
            if (viewPager.currentItem < reportDateList.size - 1) {
                viewPager.currentItem = viewPager.currentItem + 1
            }
        }
        viewPager.registerOnPageChangeCallback(viewPager2PageChange)
        moreIv.setOnClick {
            showMoreDialog(it)
        }
        moreIv2.setOnClick {
            showMoreDialog(it)
        }
    }

    private fun showMoreDialog(it: View) {
        val moreContentView = LayoutInflater.from(this)
            .inflate(R.layout.modular_hardware_skin_report_pop, null)
        val collectLayout = moreContentView.findViewById<LinearLayout>(R.id.collectLayout)
        val historyLayout = moreContentView.findViewById<LinearLayout>(R.id.historyLayout)
        val shareLayout = moreContentView.findViewById<LinearLayout>(R.id.shareLayout)
        val deleteLayout = moreContentView.findViewById<LinearLayout>(R.id.deleteLayout)
        val starIv = moreContentView.findViewById<ImageView>(R.id.starIv)
        // The star shows whether the current page is collected; this is skipped when the list is
        // empty.
        if (reportDateList.size != 0) {
            starIv.setImageResource(
                if (reportDateList[viewPager.currentItem].isCollect) R.drawable.ic_report_collect
                else R.drawable.ic_collect_white
            )
        }
        val pop = CustomPopWindow.PopupWindowBuilder(this)
            .setView(moreContentView)
            .setOnDissmissListener(PopupWindow.OnDismissListener {
                // When the popup closes, the navigation bar is hidden again.
                mImmersionBar?.hideBar(BarHide.FLAG_HIDE_NAVIGATION_BAR)?.init()
            })
            .setFocusable(false)
            .setBgDarkAlpha(0.7f)
            .create()
            .showAsDropDown(it, 0, 0)
        collectLayout.setOnClick {
            pop.dissmiss()
            // After the request is sent, the local flag is flipped, so the next popup shows the
            // new star without a reload.
            if (reportDateList.isNotEmpty() &&
                (fragmentAdapter?.getFragment(viewPager.currentItem) as? SkinReportFragment)?.reportDetail != null
            ) {
                collect(reportDateList[viewPager.currentItem].isCollect)
                reportDateList[viewPager.currentItem].isCollect =
                    !reportDateList[viewPager.currentItem].isCollect
            }
        }
        historyLayout.setOnClick {
            pop.dissmiss()
            handleReportDateClick()
        }
        deleteLayout.setOnClick {
            pop.dissmiss()
            // Deletion runs only after the user confirms in the dialog.
            NormalDialogFragment.show(
                "是否删除此报告",
                confirmText = "删除",
                fragmentManager = supportFragmentManager,
                onConfirm = {
                    deleteReport()
                }
            )
        }
        shareLayout.setOnClick {
            pop.dissmiss()
            share()
        }
    }

    override fun startObserve() {
        mViewModel.reportDateList.observe(this, Observer { list ->
            dismissContentLoading()
            if (list != null && list.isNotEmpty()) {
                reportDateList.clear()
                reportDateList.addAll(list)
                // Because the list is reversed, the default page (the last index) holds the first
                // entry of the list as delivered.
                reportDateList.reverse()
                var position = reportDateList.size - 1
                reportId?.let {
                    for (i in reportDateList.indices) {
                        if (reportDateList[i].id == it) {
                            position = i
                            break
                        }
                    }
                }
                tvCalendarTime.text = reportDateList[position].reportTime
                // The adapter gets the animation settings only on the first load after launch,
                // because chooseAnimPosition is reset to -1 below.
                if (chooseAnimPosition != -1) {
                    fragmentAdapter?.chooseAnimPosition = chooseAnimPosition
                    fragmentAdapter?.needAnimFragmentPosition = position
                }
                fragmentAdapter?.notifyDataSetChanged()
                viewPager.setCurrentItem(position, false)
                chooseAnimPosition = -1
                // Clearing reportId means a later reload triggered by REFRESH_SKIN_REPORT opens on
                // the last page instead of going back to the launch report.
                reportId = null
                handleArrowColor(position)
            } else {
                // With no reports, the camera screen opens in place of this one.
                showEmptyView()
                RouterLaunch.open(mContext, "/ModuleHardwareRouteConstSkinCameraActivity")
                finish()
            }
        })
    }


    /**
     * percent = offset / 0.5, so 0.5 is the switch point. At offset 0.25 the small header, status
     * bar and date fade to alpha 0.5. Above 0.5 the large header is shown instead; its alpha is
     * set only when percent >= 1, for example offset 0.75 gives 0.5.
     */
    fun handleTitleAlpha(offset: Float) {
        var percent = offset / 0.5f
        smallIconLayout.alpha = (1f - percent)
        statusBarView.alpha = (1f - percent)
        dateLayout.alpha = (1f - percent)
        if (percent >= 1) {
            bigIconLayout.alpha = (percent - 1f)
        }
        if (offset > 0.5f) {
            bigIconLayout.show()
            smallIconLayout.hide()
            dateLayout.hide()
        } else {
            bigIconLayout.hide()
            smallIconLayout.show()
            dateLayout.show()
        }
    }

    /**
     * Kept as a field so that deleteReport can unregister this same instance.
     */
    val viewPager2PageChange = object : ViewPager2.OnPageChangeCallback() {
        override fun onPageSelected(position: Int) {
            tvCalendarTime.text = reportDateList[position].reportTime
            handleArrowColor(position)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The result code must also equal DATE_REQUEST_CODE, otherwise the result is ignored. A
        // missing reportId extra gives 0, which matches only a report whose id is 0.
        if (requestCode == DATE_REQUEST_CODE && resultCode == DATE_REQUEST_CODE) {
            data?.let {
                handleChooseReport(it.getIntExtra("reportId", 0))
            }
        }
    }


    override fun config(): BaseConfig =
        BaseConfig.Builder.build {
            hasToolBar = false
        }

    companion object {
        /**
         * Used as the request code for SkinDateActivity and also compared against the result code.
         */
        const val DATE_REQUEST_CODE = 101
    }
}
