/*
 * Shows a user's or a family member's sleep reports, one per ViewPager2 page, with arrow, date,
 * collect and delete controls. initData observes the view model's calendar list. When the list
 * arrives, it is copied into dateList in reverse, an adapter is built over it, and the pager jumps
 * to the report named by the reportId extra, or else to the last page. dateList is the shared
 * state: collect, delete, date lookups, arrow colours and the toolbar actions all index it with
 * viewPager.currentItem, so it must stay in step with the adapter's pages. Date picking ends in
 * handleChooseReport, which moves the pager to the matching id.
 */
package com.cynelin.cosmetology.modular_hardware.pillow

import android.content.Intent
import android.graphics.Color
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.core.view.isVisible
import androidx.lifecycle.Observer
import androidx.viewpager2.widget.ViewPager2

import com.bilibili.socialize.share.core.shareparam.ShareImage
import com.bilibili.socialize.share.core.shareparam.ShareParamWebPage
import com.cynelin.cosmetology.modular_base.base.BaseVMActivity
import com.cynelin.cosmetology.modular_base.ktx.ext.setOnClick
import com.cynelin.cosmetology.modular_base.ktx.ext.show
import com.cynelin.cosmetology.modular_base.util2.BaseConfig
import com.cynelin.cosmetology.modular_base.util2.DateUtil
import com.cynelin.cosmetology.modular_base.util2.EventBusUtil
import com.cynelin.cosmetology.modular_base.util2.UserInfoStore
import com.cynelin.cosmetology.modular_function.uikit.NormalDialogFragment
import com.cynelin.cosmetology.modular_function.uikit.ShareDialogHelper
import com.cynelin.cosmetology.modular_hardware.R
import com.cynelin.cosmetology.modular_hardware.pillow.adapter.PillowReportViewPagerAdapter
import com.cynelin.cosmetology.modular_hardware.pillow.model.PillowReportViewModel
import com.cynelin.cosmetology.modular_hardware.bean.SleepCalendarBean
import com.cynelin.cosmetology.modular_hardware.util.FamilyUtil
import com.cynelin.cosmetology.modular_hardware_export.HardwareConnection
import com.cynelin.cosmetology.modular_hardware_export.PillowLaunch
import com.cynelin.cosmetology.modular_hardware_export.bean.SleepDetailBean
import com.sankuai.waimai.router.annotation.RouterUri
import com.sankuai.waimai.router.Router

import kotlinx.android.synthetic.main.modular_hardware_activity_pillow_report.*

import org.koin.androidx.viewmodel.ext.android.getViewModel

import java.net.URLEncoder


@RouterUri(path = ["/ModuleHardwareRouteConstPillowReportActivity"])
class PillowReportActivity : BaseVMActivity<PillowReportViewModel>() {

    companion object {
        /**
         * Used both as the request code for PillowDateActivity and as the result code it must
         * return; onActivityResult checks both.
         */
        const val REQUEST_CODE_DATE = 101
    }

    /**
     * Read from the launching intent with a default of 0. It is compared as a string against
     * SleepCalendarBean.id to choose the first page shown.
     */
    var reportId: Int? = null
    var fragmentAdapter: PillowReportViewPagerAdapter? = null
    private val dateList: MutableList<SleepCalendarBean> = mutableListOf()

    //1为模拟数据
    var ifImitate: Int? = null
    /**
     * -1 means no familyUserId extra was given. Any other value marks a family-member report,
     * which adds the calendar icon and the parent handle layout in setTool.
     */
    var familyUserId: Int = -1

    override fun config(): BaseConfig = BaseConfig.Builder.build {
        barColor = R.color.pillowBarColor
    }

    override fun getLayoutId() = R.layout.modular_hardware_activity_pillow_report

    override fun initView() {
        // setFamilyReport receives true only when a family user id was passed in.
        familyUserId = intent.getIntExtra("familyUserId", -1)
        FamilyUtil.setFamilyReport(familyUserId != -1)
        mImmersionBar?.statusBarDarkFont(false)?.init()
        buildToolBar {
            titleTextColor = Color.WHITE
            toolBarBackgroundColor = ContextCompat.getColor(context, R.color.pillowBarColor)
        }
        reportId = intent?.getIntExtra("reportId", 0)
        shareLayout.setOnClick {
            startActivity(Intent(this, ReportListActivity::class.java))
        }
        collectLayout.setOnClick {
            // Passes the page's current flag to collect, which asks the fragment for the opposite
            // state. The local flag is then flipped and the icon redrawn, so the icon changes
            // before any reply from the fragment.
            if (dateList.isNotEmpty()) {
                collect(dateList[viewPager.currentItem].isCollect)
                dateList[viewPager.currentItem].isCollect = !dateList[viewPager.currentItem].isCollect
                refreshCollect(viewPager.currentItem)
            }
        }
        dateLayout.setOnClick {
            if (dateList.size == 0) return@setOnClick
            val time = dateList[viewPager.currentItem].createTimeStr
            handleReportDateClick(time)
        }
        deleteLayout.setOnClick {
            NormalDialogFragment.show(
                "是否删除此报告",
                confirmText = "删除",
                fragmentManager = supportFragmentManager,
                onConfirm = {
                    deleteReport()
                }
            )
        }
        connectLayout.setOnClick {
            PillowLaunch.launch(this)
        }
    }

    override fun onResume() {
        super.onResume()
        // If the router finds no HardwareConnection service, pillowConnectTv keeps whatever
        // visibility it already had.
        Router.getService(HardwareConnection::class.java, "/ModuleHardwareRouteConstPillowLinkUtil")?.let {
            pillowConnectTv.isVisible = it.isConnected()
        }
    }

    override fun initData() {
        showContentLoading(true)
        //获取日期列表
        mViewModel.sleepCalendarDate.observe(this, Observer { it ->
            dismissContentLoading()
            // Both refresh events are posted on every delivery, including an empty list.
            EventBusUtil.postEvent("REFRESH_FAMILY_HOME_PAGE")
            EventBusUtil.postEvent("REFRESH_FAMILY_LIST")
            if (!it.isNullOrEmpty()) {
                ifImitate = it[0].ifImitate
                dateList.clear()
                dateList.addAll(it)
                // Reversing means the entry the view model delivered first ends up at the last
                // index, which is the page opened by default below.
                dateList.reverse()
                fragmentAdapter = PillowReportViewPagerAdapter(dateList, this)
                viewPager.adapter = fragmentAdapter
                viewPager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
                    override fun onPageSelected(position: Int) {
                        tvCalendarTime.text = dateList[position].createTimeStr
                        refreshCollect(position)
                        handleArrowColor(position)
                    }
                })
                // Stays -1 when reportId is null or matches no id. For example, reportId 0 from
                // the intent default only matches an entry whose id is "0".
                var findReportIndex = -1
                reportId?.let { reportId ->
                    for (i in dateList.indices) {
                        val calendarData = dateList[i]
                        //找到要显示的链接指定的报告
                        if (calendarData.id == reportId.toString()) {
                            findReportIndex = i
                            break
                        }
                    }
                }
                // Sets the date label for index 0. If the pager then moves to another page, the
                // page-change callback is what brings the label in line with that page.
                tvCalendarTime.text = dateList[0].createTimeStr
                if (findReportIndex != -1) {
                    viewPager.setCurrentItem(findReportIndex, false)
                    handleArrowColor(findReportIndex)
                } else {
                    // With 5 reports this selects index 4. The right arrow goes grey there because
                    // handleArrowColor greys it at dateList.size - 1.
                    viewPager.setCurrentItem(dateList.size - 1, false)
                }
            } else {
                // An empty or null list is treated like simulated data, so setTool takes the
                // simulated-title branch.
                ifImitate = 1
                showEmptyView()
            }
            setTool()
        })
    }

    override fun startObserve() {
        // Starts the request whose result reaches the sleepCalendarDate observer registered in
        // initData.
        mViewModel.getSleepCalendarList(familyUserId = familyUserId)
        imLeft.setOnClick {
            handleArrowColor(viewPager.currentItem)
            // The bound check stops index 0 from moving further left. The arrow images for the new
            // page are redrawn by the page-change callback.
            if (viewPager.currentItem > 0) {
                viewPager.setCurrentItem(viewPager.currentItem - 1)
            }
        }
        imRight.setOnClick {
            handleArrowColor(viewPager.currentItem)
            // Stops at the last index; with 3 reports, index 2 never moves right.
            if (viewPager.currentItem < dateList.size - 1) {
                viewPager.setCurrentItem(viewPager.currentItem + 1)
            }
        }
    }

    override fun startLiveBusObserve() {
    }

    override fun initVM(): PillowReportViewModel = getViewModel()

    /**
     * Draws the collected or uncollected icon from the page's isCollect flag. It returns quietly
     * when there are no reports.
     */
    private fun refreshCollect(position: Int) {
        if (dateList.isEmpty()) return
        val item = dateList[position]
        collectIv?.setImageResource(
            if (item.isCollect) {
                R.drawable.modular_hardware_ic_pillow_report_collected
            } else R.drawable.ic_collect_white
        )
    }

    private fun setTool() {
        // Simulated data gets its own title and shows reportHandleLayout. Real data gets the
        // week-report button instead.
        if (ifImitate == 1) {
            buildToolBar {
                title = "睡眠报告(模拟)"
                titleTextColor = Color.WHITE
                toolBarBackgroundColor = ContextCompat.getColor(context, R.color.pillowBarColor)
            }
            reportHandleLayout.show()
        } else {
            val textView = TextView(this)
            textView.text = "周报"
            textView.textSize = 16F
            textView.setTextColor(Color.WHITE)
            buildToolBar {
                title = "睡眠报告"
                titleTextColor = Color.WHITE
                toolBarBackgroundColor = ContextCompat.getColor(context, R.color.pillowBarColor)
                // The week-report screen receives the current page's createTimeStr as currentTime.
                addLeft(textView) {
                    val createTimeStr = dateList[viewPager.currentItem].createTimeStr
                    val intent = Intent(mContext, SleepWeekReportActivity::class.java)
                    intent.putExtra("currentTime", createTimeStr)
                    startActivity(intent)
                }
                //家属进入才有日历图标
                if (familyUserId != -1) {
                    reportParentHandleLayout.show()
                    //添加日历
                    addRightIcon(R.drawable.ic_calendar_white) {
                        if (dateList.size == 0) return@addRightIcon
                        val time = dateList[viewPager.currentItem].createTimeStr
                        handleReportDateClick(time)
                    }
                }
            }
        }
    }

    private fun share() {
        val sleepDetailBean: SleepDetailBean =
            (fragmentAdapter?.getFragment(viewPager.currentItem) as PillowReportFragment).sleepDetailBean
        val content = if (sleepDetailBean.sleepScore <= 0) {
            "您的好友分享了一份睡眠检测报告，快去看看吧！"
        } else {
            "您的好友分享了一份睡眠检测报告，得了" + sleepDetailBean.sleepScore + "分，快去看看吧！"
        }
        val shareImage = ShareImage(R.mipmap.ic_launcher)
        val type = if (1 == sleepDetailBean.reportFlag) "sleepReport" else "sleepReportShort"
        val shareWebPage = ShareParamWebPage(
            content,
            "爱我睡眠枕，云端舒睡，健康护脊，您贴心的健康管家！",
            "http://h5.share.example/#/" + type + "?id=" + sleepDetailBean.id + "&nickName=" + URLEncoder.encode(
                UserInfoStore.getUserInfo().nick
            ) + "&headPic=" + UserInfoStore.getUserInfo().picture?.let { URLEncoder.encode(it) }
        ).also { it.setThumb(shareImage) }
        ShareDialogHelper.show(this, shareWebPage, false, showPoster = false)
    }

    /**
     * A null flag does nothing. Otherwise the fragment on the current page receives the inverted
     * value, so true (already collected) asks it to un-collect.
     */
    private fun collect(isCollected: Boolean?) {
        isCollected ?: return
        (fragmentAdapter?.getFragment(viewPager.currentItem) as PillowReportFragment).collect(!isCollected)
    }

    /**
     * 根据日期与所有报告比对，同日有多份报告时提示选择，否则弹出日历
     */
    private fun handleReportDateClick(dateTime: String) {
        // Compares reports by calendar day only. Two reports created at different times on the
        // same day both land in tempList.
        val tempList = mutableListOf<SleepCalendarBean>()
        dateList.forEach { date ->
            if (DateUtil.convertDateFormat(date.createTimeStr, "yyyy-MM-dd") == DateUtil.convertDateFormat(dateTime, "yyyy-MM-dd"))
                tempList.add(date)
        }
        // More than one report that day opens PillowDateActivity so the user can pick one.
        // Otherwise the calendar dialog opens, and its choice goes to handleDateChoose.
        if (tempList.size > 1) {
            startActivityForResult(Intent(this, PillowDateActivity::class.java).apply {
                putExtra("currentTime", dateTime)
                putExtra("familyUserId", familyUserId)
            }, REQUEST_CODE_DATE)
        } else {
            PillowCalenderDialogFragment.newInstance(supportFragmentManager, dateTime, familyUserId).chooseTime = { time ->
                handleDateChoose(time)
            }
        }
    }

    /**
     * Handles a day picked in the calendar dialog, using the same day matching as
     * handleReportDateClick.
     */
    private fun handleDateChoose(dateTime: String) {
        val tempList = mutableListOf<SleepCalendarBean>()
        dateList.forEach { date ->
            if (DateUtil.convertDateFormat(date.createTimeStr, "yyyy-MM-dd") == DateUtil.convertDateFormat(dateTime, "yyyy-MM-dd"))
                tempList.add(date)
        }
        // Several reports on the picked day open the picker activity. Exactly one jumps straight
        // to it. None leaves the pager where it is.
        if (tempList.size > 1) {
            startActivityForResult(Intent(this, PillowDateActivity::class.java).apply {
                putExtra("currentTime", dateTime)
                putExtra("familyUserId", familyUserId)
            }, REQUEST_CODE_DATE)
        } else if (tempList.isNotEmpty()) {
            val id = tempList[0].id
            handleChooseReport(id)
        }
    }

    /**
     * Moves the pager to the report with this id and redraws its collect icon. An id that matches
     * nothing changes nothing.
     */
    private fun handleChooseReport(reportId: String) {
        var findReportIndex = -1
        for (i in dateList.indices) {
            val calendarData = dateList[i]
            //找到指定的报告
            if (calendarData.id == reportId) {
                findReportIndex = i
                break
            }
        }
        if (findReportIndex != -1) {
            viewPager.setCurrentItem(findReportIndex)
            refreshCollect(findReportIndex)
        }
    }

    /**
     * Greys the right arrow on the last page and the left arrow on page 0. A single report
     * therefore greys both arrows.
     */
    private fun handleArrowColor(currentPage: Int) {
        if (currentPage < dateList.size - 1) {
            arrowRightIv.setImageResource(R.drawable.ic_sleep_arrow_right)
        } else {
            arrowRightIv.setImageResource(R.drawable.ic_sleep_arrow_right_gray)
        }
        if (currentPage == 0) {
            arrowLeftIv.setImageResource(R.drawable.ic_sleep_arrow_left_gray)
        } else {
            arrowLeftIv.setImageResource(R.drawable.ic_sleep_arrow_left)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only a reply whose result code equals REQUEST_CODE_DATE and that carries data is
        // handled.
        if (requestCode == REQUEST_CODE_DATE && resultCode == REQUEST_CODE_DATE && data != null) {
            val reportId = data.getStringExtra("reportId")
            handleChooseReport(reportId)
        }
    }

    private fun deleteReport() {
        // index is the page whose date and icon are shown after removal. With 3 reports and page 2
        // deleted, index becomes 1, the new last page. Deleting page 0 keeps index 0, which now
        // holds the former page 1.
        var index = viewPager.currentItem
        if (index == dateList.size - 1) {
            index -= 1
        }
        val currentItem = viewPager.currentItem
        // The delete request is sent with the page's string id converted to Int, before the entry
        // is dropped locally.
        mViewModel.deleteRecord(dateList[currentItem].id.toInt())
        dateList.removeAt(currentItem)

        // Removing the only report finishes the activity. That is why index can be -1 here without
        // ever being used.
        if (dateList.size == 0) {
            finish()
        } else {
            fragmentAdapter?.notifyItemRemoved(currentItem)
            tvCalendarTime.text = dateList[index].createTimeStr
            refreshCollect(index)
        }
    }
}
