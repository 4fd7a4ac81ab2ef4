/*
 * Shows a swipeable series of body-fat reports for the logged-in user, or for a family member when
 * a familyUserId extra is given. initData asks BodyReportViewModel for the report list, and
 * startObserve fills dateList, rebuilds the ViewPager2 adapter and then the title bar. Every
 * button handler reads dateList at viewPager.currentItem, so the list and the pager must stay in
 * step. Page changes keep the title time, arrow colors and collect icon up to date. Activity
 * results, onNewIntent and event-bus events reset familyUserId and reportId, reload the data or
 * toggle the prompt layouts.
 */
package com.cynelin.cosmetology.modular_hardware.fat

import android.content.Intent
import android.graphics.Color
import android.view.View

import androidx.viewpager2.widget.ViewPager2

import com.bilibili.socialize.share.core.shareparam.ShareImage
import com.bilibili.socialize.share.core.shareparam.ShareParamWebPage
import com.jeremyliao.liveeventbus.LiveEventBus
import com.cynelin.cosmetology.modular_base.base.BaseVMActivity
import com.cynelin.cosmetology.modular_base.util2.DateUtil
import com.cynelin.cosmetology.modular_base.util2.EventBusUtil
import com.cynelin.cosmetology.modular_base.ktx.ext.click
import com.cynelin.cosmetology.modular_base.ktx.ext.gone
import com.cynelin.cosmetology.modular_base.ktx.ext.visible
import com.cynelin.cosmetology.modular_hardware.R
import com.cynelin.cosmetology.modular_hardware.bean.FatReportDateBean
import com.cynelin.cosmetology.modular_hardware.family.FamilyListActivity
import com.cynelin.cosmetology.modular_hardware.fat.adapter.FatReportViewPagerAdapter
import com.cynelin.cosmetology.modular_hardware.fat.guide.FatGuideUtil
import com.cynelin.cosmetology.modular_hardware.fat.model.BodyReportViewModel
import com.cynelin.cosmetology.modular_hardware.util.FamilyUtil
import com.cynelin.cosmetology.modular_hardware.util.OtherTestUtil
import com.cynelin.cosmetology.modular_hardware_export.FatLaunch
import com.cynelin.cosmetology.modular_hardware_export.FatLinkUtil
import com.cynelin.cosmetology.modular_function.uikit.NormalDialogFragment
import com.cynelin.cosmetology.modular_function.uikit.ShareDialogHelper
import com.sankuai.waimai.router.annotation.RouterUri

import java.net.URLEncoder

import kotlinx.android.synthetic.main.modular_hardware_activity_fat_report.*

import org.koin.androidx.viewmodel.ext.android.getViewModel

/**
 * description：体脂报告
 */
@RouterUri(path = ["/ModuleHardwareRouteConstFatReportActivity"])
class FatReportActivity : BaseVMActivity<BodyReportViewModel>() {

    /**
     * Built in startObserve on each non-empty list, so it stays null until data arrives; share,
     * collect and delete reach fragments through it.
     */
    var fragmentAdapter: FatReportViewPagerAdapter? = null

    /**
     * Report to select once the list loads; getIntExtra gives 0 when the extra is absent, so only
     * a report with id 0 could match that default.
     */
    var reportId: Int? = null
    /**
     * 1 marks simulated data: it is taken from the first list item, or forced to 1 when the list
     * is empty, and setTitleBar picks the toolbar layout from it.
     */
    var ifImitate = 0
    /**
     * Entries in pager order; positions here and pager positions are the same index space, so
     * removals must be mirrored in the adapter.
     */
    private val dateList = mutableListOf<FatReportDateBean>()

    //全局唯一的 根据familyUserId 如果为初始值证明为当前登录用户 否则为展示其它用户的
    var familyUserId = -1


    override fun getLayoutId(): Int {
        return R.layout.modular_hardware_activity_fat_report
    }

    override fun initView() {
        familyUserId = intent.getIntExtra("familyUserId", -1)
        OtherTestUtil.setForOther(false)
        // Any id other than the -1 default switches FamilyUtil to family-member mode.
        FamilyUtil.setFamilyReport(familyUserId != -1)
        //reportId存在时 定位选中这次报告
        reportId = intent?.getIntExtra("reportId", 0)
        shareLayout.click {
            share()
        }
        collectLayout.click {
            if (dateList.isNullOrEmpty()) {
                return@click
            }
            // The fragment gets the negated old state, then the local entry is flipped to match;
            // e.g. false gives fragment.collect(true), the entry becomes true and the icon turns
            // to ic_report_collect.
            collect(dateList[viewPager.currentItem].isCollect)
            dateList[viewPager.currentItem].isCollect = !dateList[viewPager.currentItem].isCollect
            refreshCollect(viewPager.currentItem)
        }
        dateLayout.click {
            //根据当前报告的时间弹出日历
            if (dateList.size == 0) {
                return@click
            }
            handleReportDateClick(dateList[viewPager.currentItem].createTimeStr)
        }
        deleteLayout.click {
            //删除按钮 确认后删除当前报告
            NormalDialogFragment.show("是否删除此报告", confirmText = "删除", fragmentManager = supportFragmentManager, onConfirm = {
                deleteReport()
            })
        }
        connectLayout.click {
            //连接体脂秤
            FatLaunch.launch(mContext)
        }
        newWeightDataLayout.click {
            //认领新的体重数据
            startActivityForResult(Intent(this@FatReportActivity, FatClaimActivity::class.java), 10001)
        }
        fatReportLayout.click {
            //重新加载报告并隐藏提示
            initData()
            // The prompt hides as soon as the reload is requested, not when the data arrives.
            fatReportLayout.gone()
        }
    }


    override fun initVM(): BodyReportViewModel {
        return getViewModel()
    }

    override fun startObserve() {
        mViewModel.calendarList.observe(this, {
            dismissContentLoading()
            // Both refresh events fire on every emission, empty or not.
            EventBusUtil.postEvent("REFRESH_FAMILY_HOME_PAGE")
            EventBusUtil.postEvent("REFRESH_FAMILY_LIST")
            if (it.isNullOrEmpty()) {
                showEmptyView()
                ifImitate = 1
            } else {
                ifImitate = it[0].ifImitate
                dateList.clear()
                dateList.addAll(it)
                // After reversing, the last index is the default page chosen below.
                dateList.reverse()
                fragmentAdapter = FatReportViewPagerAdapter(dateList, this)
                viewPager.adapter = fragmentAdapter
                // A new callback is registered each time a non-empty list arrives.
                viewPager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
                    override fun onPageSelected(position: Int) {
                        //设置标题时间
                        tvCalendarTime.text = dateList[position].createTimeStr
                        handleArrowColor(position)
                        refreshCollect(position)
                        setTitleTime(position)
                    }
                })
                //根据是否存在reportId 定位选中到对应的数据 否则默认显示最后一条(最新)数据
                var position = -1
                // Example: reportId 57 sits at index 2 of 5 entries, so page 2 is shown; with no
                // match, page 4 (size - 1) is shown.
                if (reportId != null) {
                    for (i in dateList.indices) {
                        val item = dateList[i]
                        if (item.id == reportId) {
                            position = i
                            break
                        }
                    }
                }
                // Index 0 seeds the title; onPageSelected replaces it with the selected page's
                // time whenever a page is selected.
                tvCalendarTime.text = dateList[0].createTimeStr
                if (position != -1) {
                    viewPager.setCurrentItem(position, false)
                    handleArrowColor(position)
                } else {
                    viewPager.setCurrentItem(dateList.size - 1, false)
                }

            }
            // Runs after ifImitate is set, on both the empty and the filled path.
            setTitleBar()
        })
    }

    /**
     * Linear search by id; an id not in dateList is ignored, and a match scrolls with animation
     * and redraws the collect icon straight away.
     */
    private fun handleChooseReport(id: Int) {
        var index = -1
        for (i in dateList.indices) {
            val item = dateList[i]
            if (item.id == id) {
                index = i
                break
            }
        }
        if (index != -1) {
            viewPager.setCurrentItem(index)
            refreshCollect(index)
        }
    }

    override fun startLiveBusObserve() {
        //接受新版本的体脂上传事件
        LiveEventBus.get("EVENT_NEW_FAT_DATA", String::class.java).observe(this, {
            haveNewFatData()
        })

        // After a scale is bound, the connect icon shows only while FatLinkUtil reports a live
        // connection.
        LiveEventBus.get("EVENT_FAT_DEVICE_BIND_SUCCESS", Boolean::class.java).observe(this) {
            ivFatConnect.visibility = if (FatLinkUtil.instance.isConnected()) {
                View.VISIBLE
            } else {
                View.GONE
            }
        }
        LiveEventBus.get("EVENT_UPLOAD_FAT", String::class.java).observe(this) {
            // An upload only shows the reload prompt; the list is fetched when the user taps
            // fatReportLayout.
            fetchWeightData()

        }
    }

    private fun fetchWeightData() {
        fatReportLayout.visible()
    }

    /** 101 - 从日期列表选中报告后返回 10001 - 认领数据后返回 刷新界面 */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The date list screen must answer with result code 101 as well and return an Intent; a
        // missing reportId becomes 0.
        if (requestCode == REQUEST_CODE_DATE_CHOOSE && resultCode == REQUEST_CODE_DATE_CHOOSE && data != null) {
            val reportId = data.getIntExtra("reportId", 0)
            handleChooseReport(reportId)
        }

        if (requestCode == 10001 && resultCode == 10001) {
            // Expects the claim screen to return an Intent with this result code; the id falls
            // back to -1, meaning the logged-in user.
            familyUserId = data!!.getIntExtra("familyUserId", -1)
            OtherTestUtil.setForOther(false)
            FamilyUtil.setFamilyReport(familyUserId != -1)
            reportId = intent?.getIntExtra("reportId", 0)
            reportHandleLayout.visible()
            //重新加载数据
            initData()
        }
    }

    /** 当前页面触发跳转时 Activity已启动 这里接收新的启动参数 */
    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        familyUserId = intent!!.getIntExtra("familyUserId", -1)
        OtherTestUtil.setForOther(false)
        FamilyUtil.setFamilyReport(familyUserId != -1)
        // Unlike initView, this reads from the new Intent, with 0 when absent.
        reportId = intent.getIntExtra("reportId", 0)
        reportHandleLayout.visible()
        //重新加载数据
        initData()
    }

    override fun initData() {
        showContentLoading()
        //获取体脂列表
        mViewModel.loadCalendarList(familyUserId = familyUserId)
        //切换到上一条报告
        imLeft.click {
            // Arrow colors are computed for the page before the move; onPageSelected recolors them
            // for the page that is reached.
            handleArrowColor(viewPager.currentItem)
            if (viewPager.currentItem > 0) {
                viewPager.setCurrentItem(viewPager.currentItem - 1)
            }

        }
        imRight.click {
            handleArrowColor(viewPager.currentItem)
            // The bounds check keeps the pager inside 0..size-1, so a tap on the last page does
            // nothing.
            if (viewPager.currentItem < dateList.size - 1) {
                viewPager.setCurrentItem(viewPager.currentItem + 1)
            }
        }
    }

    /**
     * 删除
     */
    fun deleteReport() {
        val currentItem = viewPager.currentItem
        // i is the page that remains in view: with 3 entries, deleting index 2 gives i = 1, while
        // deleting index 1 gives i = 1, the entry that slides into that slot.
        val i = if (currentItem == dateList.size - 1) {
            currentItem - 1
        } else {
            currentItem
        }
        // The delete request is sent and the entry removed locally without waiting for the result.
        mViewModel.deleteRecord(dateList[currentItem].id)
        dateList.removeAt(currentItem)
        // Deleting the only report closes the screen instead of leaving an empty pager.
        if (dateList.size == 0) {
            finish()
        } else {
            fragmentAdapter?.notifyItemRemoved(currentItem)
            tvCalendarTime.text = dateList[i].createTimeStr
            refreshCollect(i)
        }
    }

    override fun onResume() {
        super.onResume()
        // Repeated on every resume, so the connect icon and the claim prompt follow changes made
        // on other screens.
        ivFatConnect.visibility = if (FatLinkUtil.instance.isConnected()) {
            View.VISIBLE
        } else {
            View.GONE
        }
        haveNewFatData()
    }

    /**
     * 有待认领的体脂数据且为当前登录用户时显示提示
     */
    private fun haveNewFatData() {
        var fatLinkUserList = FatLinkUtil.instance.getFatLinkUserList()
        // The claim prompt appears only in the logged-in user's own view, never for a family
        // member's reports.
        if (!fatLinkUserList.isNullOrEmpty() && familyUserId == -1) {
            newWeightDataLayout.visible()
        } else {
            newWeightDataLayout.gone()
        }
    }

    /**
     * 时间选择
     */
    private fun handleReportDateClick(currentTime: String?) {
        // The calendar dialog receives the current report time and familyUserId, and returns the
        // chosen day through chooseTime.
        FatCalenderDialogFragment.newInstance(supportFragmentManager, currentTime, familyUserId).chooseTime = {
            handleDateChoose(it)
        }
    }

    /**
     * 处理日期选择
     */
    private fun handleDateChoose(currentTime: String?) {
        val currentDates = mutableListOf<FatReportDateBean>()
        //筛选出这一天的数据集合
        dateList.forEach {
            // Only the day part of each time is compared, so reports at different hours on the
            // same date match.
            if (DateUtil.convertDateFormat(
                    it.createTimeStr, "yyyy-MM-dd"
                ) == DateUtil.convertDateFormat(currentTime, "yyyy-MM-dd")
            ) {
                currentDates.add(it)
            }
        }
        //这一天的数据大于1条 跳转到这一天的报告列表中选择
        if (currentDates.size > 1) {
            val intent = Intent(this, FatDateActivity::class.java)
            intent.putExtra("currentTime", currentTime)
            intent.putExtra("familyUserId", familyUserId)
            startActivityForResult(intent, REQUEST_CODE_DATE_CHOOSE)
        }//否则选中listData中这一天的唯一一条数据 将其index赋值给viewpager2 切换刷新页数
        else if (currentDates.isNotEmpty()) {
            handleChooseReport(currentDates[0].id)
        }
    }

    /**
     * 设置标题时间
     */
    private fun setTitleTime(position: Int) {
        // Guards against a callback arriving after the list was emptied.
        if (dateList.isNullOrEmpty()) {
            return
        }
        tvCalendarTime.text = dateList[position].createTimeStr
    }


    /**
     * 刷新收藏
     */
    private fun refreshCollect(position: Int) {
        if (dateList.isNullOrEmpty()) {
            return
        }
        val isCollect = dateList[position].isCollect
        // The view is reached with ?., so a missing collectIv skips the redraw.
        this.collectIv?.setImageResource(if (isCollect) R.drawable.ic_report_collect else R.drawable.ic_collect_no)
    }

    /**
     * 处理切换角标的时候箭头颜色
     */
    private fun handleArrowColor(pos: Int) {
        // 当角标为0或totalSize-1的时候变色
        if (pos < dateList.size - 1) {
            arrowRightIv.setImageResource(R.drawable.ic_arrow_right_black)
        } else {
            arrowRightIv.setImageResource(R.drawable.ic_arrow_right_gray)
        }

        if (pos == 0) {
            arrowLeftIv.setImageResource(R.drawable.ic_arrow_left_gray)
        } else {
            arrowLeftIv.setImageResource(R.drawable.ic_arrow_left_black)
        }
    }


    /**
     * 处理标题栏
     */
    private fun setTitleBar() {
        // Simulated data hides the whole bottom action bar, so only the member-report entry is
        // left in the toolbar.
        if (ifImitate == 1) {
            //若为模拟数据 标题栏显示成员报告入口
            buildToolBar {
                title = "体脂分析(模拟)"
                val addRightText = addRightText("成员报告") {
                    startActivity(Intent(this@FatReportActivity, FamilyListActivity::class.java))
                }
                addRightText.setTextColor(Color.BLACK)
                FatGuideUtil.show(this@FatReportActivity, addRightText)
            }
            reportHandleLayout.gone()
        } else {
            buildToolBar {
                title = "体脂分析"
                //判断是不是家庭成员的报告
                if (familyUserId != -1) {
                    //隐藏底部操作栏 在标题栏显示分享和日期
                    reportParentHandleLayout.gone()
                    addShare {
                        share()
                    }
                    addDate {
                        if (dateList.size == 0) {
                            return@addDate
                        }
                        val currentTime = dateList[viewPager.currentItem].createTimeStr
                        handleReportDateClick(currentTime)
                    }
                } else {
                    addRightText("成员报告") {
                        startActivity(Intent(this@FatReportActivity, FamilyListActivity::class.java))
                    }.setTextColor(Color.BLACK)
                }

            }

        }
    }

    /**
     * 分享
     */
    private fun share() {
        // The cast yields null when no fragment exists at the current page, and sharing stops if
        // the fragment has no report details yet.
        val f = fragmentAdapter?.getFragment(viewPager.currentItem) as FatReportFragment?
        f?.let {
            val rerordDetails = f.rerordDetails ?: return@let
            val shareImage = ShareImage(R.mipmap.ic_launcher)
            // A score of 0 or below drops the score from the message; the page path depends on
            // isWeightReport, with id, sex, and the URL-encoded nickname and picture as query
            // values.
            val webpage = ShareParamWebPage(
                if (rerordDetails?.bodyScore!! <= 0) {
                    "您的好友分享了一份体脂检测报告，快去看看吧！"
                } else {
                    "您的好友分享了一份体脂检测报告，得了${rerordDetails?.bodyScore}分，快去看看吧！"
                }, "轻享体脂秤，精准智能，塑造倾心体重！", "http://h5.report-share.example/#/${
                    if (rerordDetails!!.isWeightReport) "bodyReportShort" else "bodyReport"
                }" + "?id=${rerordDetails.id}&sex=${rerordDetails.sex}&nickName=${
                    URLEncoder.encode(rerordDetails.nick)
                }&headPic=${rerordDetails.picture?.let { URLEncoder.encode(it) }}"
            )
            webpage.setThumb(shareImage)
            ShareDialogHelper.show(this, webpage, false)
        }
    }

    /**
     * 收藏取消收藏
     */
    private fun collect(b: Boolean?) {
        // A null state leaves the fragment untouched.
        if (b == null) {
            return
        }
        (fragmentAdapter?.getFragment(viewPager.currentItem) as FatReportFragment).collect(!b)
    }

    companion object {
        /**
         * Used as both the request code and the expected result code for the date list screen.
         */
        const val REQUEST_CODE_DATE_CHOOSE = 101
    }
}
