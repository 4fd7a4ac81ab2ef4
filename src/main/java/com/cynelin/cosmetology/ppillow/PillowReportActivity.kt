/*
 * Shows sleep reports as swipeable pages, one fragment per report, with a date label, arrow
 * buttons, and toolbar buttons for collecting, picking a date and sharing. The view model's title
 * list drives everything: each emission rebuilds the local titleBeans copy and the pager adapter,
 * and titleBeans indexes stay aligned with pager positions. Collected state reaches this screen
 * only through "REPORT_COLLECT" bus events and is cached in collectMap by report id, which drives
 * the collect icon. Date picking either opens PillowDateActivity, when a date has several reports,
 * or a calendar dialog. The result is mapped back to a pager position by report id.
 */
package com.cynelin.cosmetology.ppillow

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.text.TextUtils
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.viewpager2.widget.ViewPager2
import com.bilibili.socialize.share.core.shareparam.ShareImage
import com.bilibili.socialize.share.core.shareparam.ShareParamWebPage
import com.cynelin.cosmetology.R
import com.cynelin.cosmetology.base.BaseVMActivity
import com.cynelin.cosmetology.base.bean.Event
import com.cynelin.cosmetology.bean.bodyfat.ChangeCollectBean
import com.cynelin.cosmetology.bean.bodyfat.TitleBean
import com.cynelin.cosmetology.ktx.ext.hide
import com.cynelin.cosmetology.ktx.ext.setDebounceClick
import com.cynelin.cosmetology.ktx.ext.show
import com.cynelin.cosmetology.model.PillowReportViewModel
import com.cynelin.cosmetology.ppillow.util.PillowCalenderDialogFragment
import com.cynelin.cosmetology.pplan.adapter.RecyclerFragmentAdapter
import com.cynelin.cosmetology.util.ShareDialog
import kotlinx.android.synthetic.main.activity_pillow_report.*
import org.koin.androidx.viewmodel.ext.android.getViewModel
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.ConcurrentMap

class PillowReportActivity : BaseVMActivity<PillowReportViewModel>() {
    private val titleBeans: MutableList<TitleBean> = mutableListOf()
    /**
     * Keyed by report id parsed as Int, not by pager position. It is filled only from bus events,
     * so a report with no event yet shows the uncollected icon.
     */
    private var collectMap: ConcurrentMap<Int, Boolean> = ConcurrentHashMap()//收藏状态
    var fragmentAdapter: RecyclerFragmentAdapter? = null
    companion object {
        const val REQUEST_CODE_CALENDAR = 101

        /**
         * A null context starts nothing; otherwise the target report id travels as the "reportId"
         * Int extra.
         */
        fun launch(context: Context?, reportId: Int) {
            if (context == null) return
            val intent = Intent(context, PillowReportActivity::class.java).apply {
                putExtra("reportId", reportId)
            }
            context?.startActivity(intent)
        }
    }


    override fun getLayoutId() = R.layout.activity_pillow_report

    override fun barColor() = R.color.pillowBarColor

    override fun initView() {
        titleTv?.text = "睡眠报告"
        titleTv?.setTextColor(Color.WHITE)
        mImmersionBar?.fitsSystemWindows(false)
        mImmersionBar?.init()
        toolBarLayout?.setBackgroundColor(resources.getColor(R.color.pillowBarColor))

        right1?.show()
        backIv?.setImageResource(R.drawable.ic_back_white)
        right1?.setImageResource(R.drawable.ic_collect_white)
        right2?.show()
        right2?.setImageResource(R.drawable.ic_calendar_white)
        right3?.show()
        right3?.setImageResource(R.drawable.ic_share_white)
        // Defaults to 0 when the extra is absent, and stays null only if there is no intent.
        // startObserve uses it once to choose the first page shown.
        reportId = intent?.getIntExtra("reportId", 0)

    }

    override fun initData() {
        // The list arrives through the titleBeans observer registered in startObserve, which
        // builds the pages.
        mViewModel.loadTitleBeans("", "")
        //上一份报告
        imLeft.setDebounceClick {
            handleArrowColor(viewPager_martial.currentItem)
            if (viewPager_martial.currentItem > 0) {
                viewPager_martial.setCurrentItem(viewPager_martial.currentItem - 1)
            }
        }
        //下一份报告
        imRight.setDebounceClick {
            handleArrowColor(viewPager_martial.currentItem)
            if (viewPager_martial.currentItem < titleBeans.size - 1) {
                viewPager_martial.setCurrentItem(viewPager_martial.currentItem + 1)
            }
        }
        //重复日期点击
        right2?.setDebounceClick {
            if (titleBeans.size == 0) return@setDebounceClick
            handleDateChoose(titleBeans[viewPager_martial.currentItem].title)
        }
        //收藏
        right1?.setDebounceClick {
            if (titleBeans.size == 0) return@setDebounceClick
            if (collectMap.size == 0) return@setDebounceClick
            // The lookup uses the current page's id as an Int, so a report with no cached state
            // yields null and applyCollect then does nothing.
            applyCollect(collectMap[Integer.valueOf(titleBeans[viewPager_martial.currentItem].id)])
        }
        //分享
        right3?.setDebounceClick {
            val img = ShareImage(R.drawable.ic_logo)
            val webPage = ShareParamWebPage(
                "您的好友给您推荐了一份健康报告!",
                "http://www.aiwoo365.com",
                "http://www.aiwoo365.com"
            )
            webPage.setThumb(img)
            ShareDialog.show(
                this, webPage, false, isReport = false
            )
        }
    }

    override fun startObserve() {
        showContentLoadingDark()
        mViewModel.titleBeans.observe(this, Observer {
            dismissContentLoading()
            // A lone report of type 1 is labelled simulated, and its collect and calendar buttons
            // are hidden; refreshCollectIcon skips the same case.
            if (it.size == 1 && it[0].type == 1) {
                titleTv?.text = "睡眠报告(模拟)"
                right1?.hide()
                right2?.hide()
            }
            titleBeans.clear()
            titleBeans.addAll(it)
            // Sorting follows TitleBean's own ordering. The fragments below are built from this
            // sorted list, so list index and pager position match.
            titleBeans.sort()
            var collectIvPosition = -1
            if (reportId != null) {
                for (i in 0 until titleBeans.size) {
                    // Ids are strings here while reportId is an Int, hence the toString
                    // comparison. When there is no match, -1 leads to the last page being shown.
                    if (titleBeans[i].id == reportId.toString()) {
                        collectIvPosition = i
                        break
                    }
                }
            }
            val datas: MutableList<Fragment> = mutableListOf()
            for (i in 0 until titleBeans.size) {
                val recyclerFragment = PillowReportFragment.newInstance(
                    titleBeans[i].id,
                    titleBeans[i].type
                )
                datas.add(recyclerFragment)
            }
            fragmentAdapter = RecyclerFragmentAdapter(datas, this)
            viewPager_martial.adapter = fragmentAdapter
            // Page changes update the date text, collect icon and arrow tint together, whether the
            // change comes from swiping or from setCurrentItem.
            viewPager_martial.registerOnPageChangeCallback(object :
                ViewPager2.OnPageChangeCallback() {
                override fun onPageSelected(position: Int) {
                    tvCalendarTime.text = titleBeans[position].title
                    refreshCollectIcon(position)
                    handleArrowColor(position)
                }
            })
            tvCalendarTime.text = titleBeans[0].title
            if (collectIvPosition != -1) {
                viewPager_martial.setCurrentItem(collectIvPosition)
                handleArrowColor(collectIvPosition)
            } else {
                // With no matching id the newest-positioned report, the last after sorting, is
                // shown.
                viewPager_martial.setCurrentItem(titleBeans.size - 1)
            }
        })

    }

    override fun initVM(): PillowReportViewModel {
        return getViewModel()
    }

    //该日期有多份报告时进入列表选择，否则直接切换到该报告
    private fun handleChooseReport(chooseTime: String) {
        val chooseTitleBeans: MutableList<TitleBean> = mutableListOf()
        for (i in 0 until titleBeans.size) {
            if (titleBeans[i].title == chooseTime) {
                chooseTitleBeans.add(titleBeans[i])
            }
        }
        if (chooseTitleBeans.size > 1) {
            val intent = Intent(this, PillowDateActivity::class.java)
            intent.putExtra("currentTime", chooseTime)
            startActivityForResult(intent, REQUEST_CODE_CALENDAR)
        } else {
            if (chooseTitleBeans.isNotEmpty()) {
                selectReportById(chooseTitleBeans[0].id)
            }
        }
    }

    //该日期有多份报告时进入列表选择，否则弹出日历选择日期
    private fun handleDateChoose(currentTime: String) {
        val chooseTitleBeans: MutableList<TitleBean> = mutableListOf()
        for (i in 0 until titleBeans.size) {
            if (titleBeans[i].title == currentTime) {
                chooseTitleBeans.add(titleBeans[i])
            }
        }
        if (chooseTitleBeans.size > 1) {
            val intent = Intent(this, PillowDateActivity::class.java)
            intent.putExtra("currentTime", currentTime)
            startActivityForResult(intent, REQUEST_CODE_CALENDAR)
        } else {
            PillowCalenderDialogFragment.show(supportFragmentManager, currentTime)
                .setOnTimeSelectListener { time ->
                    handleChooseReport(time)
                }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The result code must also equal 101, so the list screen has to finish with that code for
        // the selection to apply. The returned id is a String extra, matched against titleBeans
        // ids.
        if (requestCode == REQUEST_CODE_CALENDAR && resultCode == REQUEST_CODE_CALENDAR) {
            if (data != null) {
                val reportId = data.getStringExtra("reportId")
                selectReportById(reportId)
            }
        }
    }

    var reportId: Int? = null
    override fun onEventBus(bus: Event<*>) {
        super.onEventBus(bus)
        if (TextUtils.equals(bus.type, "SHOW_HOME_NOTIFICATION")) {

        } else if (TextUtils.equals(bus.type, "REPORT_COLLECT")) {//是否点击了收藏
            // The event's position field holds a report id, as the comparison with
            // getReportIdAsInt below shows. That id is the key written into collectMap.
            val changeCollectBean = bus.data as ChangeCollectBean
            if (collectMap.containsKey(changeCollectBean.position)) {
                val changeCollect = collectMap[changeCollectBean.position]
                if (changeCollect != null && changeCollect != changeCollectBean.isCollect) {
                    collectMap[changeCollectBean.position] = changeCollectBean.isCollect
                }
            } else {
                collectMap[changeCollectBean.position] = changeCollectBean.isCollect
            }
            //当前页的改变
            if (changeCollectBean.position ==
                (fragmentAdapter?.getFragmentAtPosition(viewPager_martial.currentItem) as PillowReportFragment).getReportIdAsInt()
            ) {
                val changeCollect = collectMap[changeCollectBean.position]
                if (changeCollect == null) right1?.setImageResource(R.drawable.ic_collect_white)
                else right1?.setImageResource(
                    if (changeCollect) R.drawable.ic_report_collect else R.drawable.ic_collect_white
                )
            }
        } else if (TextUtils.equals(bus.type, "REPORT_PILLOW_REMOVE_FRAGMENT")) {//是否删除了某一份报告
            // The view model is asked to delete the current report before the local list and
            // adapter drop the same index. The order matters because both steps read currentItem
            // to find the report.
            mViewModel.deleteRecord(
                titleBeans[viewPager_martial.currentItem].id.toInt()
            )
            titleBeans.removeAt(viewPager_martial.currentItem)
            fragmentAdapter?.deleteFromPosition(viewPager_martial.currentItem)//删除了数据后要刷新
            // currentItem is clamped to the shrunk list so the title and icon follow the page the
            // pager now shows.
            if (titleBeans.isEmpty()) return
            // Example: with three reports and page 2 deleted, two remain, so current becomes
            // min(2, 1) = 1.
            val current = minOf(viewPager_martial.currentItem, titleBeans.size - 1)
            tvCalendarTime.text = titleBeans[current].title
            refreshCollectIcon(current)
        }
    }

    private fun applyCollect(isCollect: Boolean?) {
        // The fragment receives the negated cached state, so a collected report is uncollected and
        // the reverse. The icon updates only when the resulting bus event comes back.
        if (isCollect != null) {
            (fragmentAdapter?.getFragmentAtPosition(viewPager_martial.currentItem) as PillowReportFragment).collect(
                !isCollect
            )
        }
    }

    override fun regEvent() = true

    /**
     * Linear search by string id. An unknown id leaves the pager unchanged.
     */
    private fun selectReportById(reportId: String) {
        var position = -1
        for (i in 0 until titleBeans.size) {
            if (titleBeans[i].id == reportId) {
                position = i
                break
            }
        }
        if (position != -1) {
            viewPager_martial.setCurrentItem(position)
            // Called explicitly because setCurrentItem on the already-selected page does not fire
            // onPageSelected.
            refreshCollectIcon(position)
        }
    }

    /**
     * Grey marks an arrow with no page beyond it. Example: with three reports, position 2 greys
     * the right arrow only, and with one report position 0 greys both.
     */
    private fun handleArrowColor(position: Int) {
        if (position < titleBeans.size - 1) arrowRightIv.setImageResource(
            R.drawable.ic_sleep_arrow_right
        )
        else arrowRightIv.setImageResource(
            R.drawable.ic_sleep_arrow_right_gray
        )
        if (position == 0) arrowLeftIv.setImageResource(
            R.drawable.ic_sleep_arrow_left_gray
        )
        else arrowLeftIv.setImageResource(
            R.drawable.ic_sleep_arrow_left
        )
    }

    private fun refreshCollectIcon(position: Int) {
        // The single simulated report has its collect button hidden, so its icon is left alone.
        if (titleBeans.size == 1 && titleBeans[0].type == 1) return
        val changeCollect = collectMap[Integer.valueOf(titleBeans[position].id)]
        // Both a missing entry and false show the uncollected icon; only a cached true shows the
        // collected one.
        if (changeCollect == null) right1?.setImageResource(R.drawable.ic_collect_white)
        else right1?.setImageResource(
            if (changeCollect) R.drawable.ic_report_collect else R.drawable.ic_collect_white
        )
    }

}
