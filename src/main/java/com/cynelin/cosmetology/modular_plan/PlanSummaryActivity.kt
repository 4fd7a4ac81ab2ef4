/*
 * Shows a user's plan summaries as swipeable pages and loads more history in both directions
 * through a horizontal pull layout. Pulling at the end appends pages and pulling at the start
 * prepends them; the addPre and addPost flags tell the shared data observer where the new records
 * go and which page to select. The first result builds the pager adapter and selects the requested
 * summary. Deleting a summary, flagged over the event bus, removes its page, and the activity
 * returns result 666 to its caller once anything was deleted.
 */
package com.cynelin.cosmetology.modular_plan

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent

import androidx.lifecycle.Observer
import androidx.viewpager2.widget.ViewPager2

import com.bilibili.socialize.share.core.shareparam.ShareImage
import com.bilibili.socialize.share.core.shareparam.ShareParamWebPage
import com.jeremyliao.liveeventbus.LiveEventBus
import com.cynelin.cosmetology.modular_base.base.BaseVMActivity
import com.cynelin.cosmetology.modular_base.bean.RefreshBaseBean2
import com.cynelin.cosmetology.modular_base.config.AppConfig
import com.cynelin.cosmetology.modular_base.ktx.ext.onClick
import com.cynelin.cosmetology.modular_base.util2.DateUtil
import com.cynelin.cosmetology.modular_base.util2.IntentHelper
import com.cynelin.cosmetology.modular_function.refresh.RefreshViewBlock
import com.cynelin.cosmetology.modular_function.uikit.ShareDialogHelper
import com.cynelin.cosmetology.modular_plan.adapter.PlanSummaryViewPagerAdapter
import com.cynelin.cosmetology.modular_plan.bean.PlanHistoryBean
import com.cynelin.cosmetology.modular_plan.fragment.PlanSummaryFragment
import com.cynelin.cosmetology.modular_plan.model.PlanHistoryViewModel

import kotlinx.android.synthetic.main.modular_plan_activity_plan_summary.*

import org.koin.androidx.viewmodel.ext.android.getViewModel

/**
 * Pager screen for plan summaries that keeps planList as the single list shown by the adapter, so
 * every insert or removal must go through planList and then notify fragmentAdapter.
 */
class PlanSummaryActivity : BaseVMActivity<PlanHistoryViewModel>() {

    /**
     * Stays null until the first observed result that has neither load flag set, so calls on it
     * are null-safe before then.
     */
    var fragmentAdapter: PlanSummaryViewPagerAdapter? = null

    //一开始前移查询标识
    var addPre: Boolean = false

    //一开始后移查询标识
    var addPost: Boolean = false

    var refreshViewBlock: RefreshViewBlock<PlanHistoryBean>? = null

    /**
     * Same list object handed to the adapter, so mutating it here changes what the pager shows.
     */
    var planList: MutableList<PlanHistoryBean> = mutableListOf()

    /**
     * -1 means no starting page was passed, and initData then loads the default history instead of
     * a numbered page.
     */
    var currPage: Int = -1

    var currentPlanSummaryId: Int = 0

    override fun getLayoutId(): Int = R.layout.modular_plan_activity_plan_summary

    override fun initView() {
        buildToolBar {
            title = "计划总结"
            addRightIcon(R.drawable.ic_service) {
                IntentHelper.startActivity(context, DietitianActivity::class.java)
            }
            addShare {
                share()
            }
        }

        currPage = intent.getIntExtra("currPage", -1)

        currentPlanSummaryId = intent.getIntExtra("currentPlanSummaryId", 0)

        smartRefreshHorizontal.setOnLoadMoreListener(object : com.scwang.smartrefresh.layout.listener.OnLoadMoreListener {
            override fun onLoadMore(refreshLayout: com.scwang.smartrefresh.layout.api.RefreshLayout) {
                addPost = true
                mViewModel.loadPlanHistory()
            }

        })

        smartRefreshHorizontal.setOnRefreshListener(object : com.scwang.smartrefresh.layout.listener.OnRefreshListener {
            override fun onRefresh(refreshLayout: com.scwang.smartrefresh.layout.api.RefreshLayout) {
                smartRefreshHorizontal.setNoMoreData(false)
                // The page is lowered twice before loading, once here and once below. For example,
                // page 3 becomes 2 here, so refresh stays enabled, and then becomes 1 before
                // loadPlanHistory runs. Refresh is switched off as soon as the first decrement
                // reaches 1.
                mViewModel.page -= 1
                if (mViewModel.page == 1) {
                    smartRefreshHorizontal.setEnableRefresh(false)
                }
                addPre = true
                mViewModel.page -= 1
                mViewModel.loadPlanHistory()
            }

        })

    }

    override fun startLiveBusObserve() {
        //历史计划总结删除的时候
        LiveEventBus.get<Any>("REPORT_PLAN_SUMMARY_FRAGMENT").observe(this, {
            // The page to show is computed before the removal. With 3 items and item 2 current,
            // position becomes 1. A middle item keeps its index, which now holds the following
            // plan.
            val currentItem = viewPager.currentItem
            // 删除最后一页时，显示前一页
            val position = if (currentItem == planList.size - 1) currentItem - 1 else currentItem
            mViewModel.deletePlan(planList[currentItem].id)
            planList.removeAt(currentItem)
            // Read in onBackPressed so the caller learns that its list changed.
            hasRemove = true
            // When the last summary is gone, the screen closes at once with result 666 instead of
            // showing an empty pager.
            if (planList.size == 0) {
                setResult(666, Intent())
                finish()
            } else {
                fragmentAdapter?.notifyItemRemoved(currentItem)
                setTimeText(position, planList)
                handleArrowColor(position)
            }
        })

    }

    override fun initData() {

        imLeft.onClick {
            // Colours the arrows for the page before the move. onPageSelected then recolours them
            // once the pager settles on the new page.
            handleArrowColor(viewPager.currentItem)
            if (viewPager.currentItem > 0) {
                viewPager.currentItem = viewPager.currentItem - 1
            }
        }


        imRight.onClick {
            handleArrowColor(viewPager.currentItem)
            if (viewPager.currentItem < planList.size - 1) {
                viewPager.currentItem = viewPager.currentItem + 1
            }
        }

        showContentLoading()

        // A passed page number loads that page directly, and refresh toward earlier pages is
        // possible only when the number is above 0.
        if (currPage != -1) {
            smartRefreshHorizontal.setEnableRefresh(currPage > 0)
            mViewModel.page = this.currPage
            mViewModel.loadPlanHistory()
        } else {
            smartRefreshHorizontal.setEnableRefresh(false)
            mViewModel.loadDefaultPlanHistory()
        }
    }

    override fun initVM(): PlanHistoryViewModel {
        return getViewModel()
    }

    @SuppressLint("SetTextI18n")
    override fun startObserve() {
        mViewModel.planHistoryData.observe(this, Observer<RefreshBaseBean2<PlanHistoryBean>> { t ->
            planList.addAll(if (addPre) 0 else planList.size, t.records)
            smartRefreshHorizontal.finishRefresh()
            // Once the loaded count reaches the server total, further load-more gestures are
            // refused.
            if (planList.size >= t.total) {
                smartRefreshHorizontal.finishLoadMoreWithNoMoreData()
            } else {
                smartRefreshHorizontal.finishLoadMore()
            }
            dismissContentLoading()
            var oldPosition = viewPager.currentItem
            if (addPre || addPost) {
                when {
                    addPre -> {
                        addPre = false
                        fragmentAdapter?.notifyDataSetChanged()
                        // After prepending, the page that was showing has moved right by the
                        // number of new records. If item 0 was current and 5 records arrived, item
                        // 5 is the same plan.
                        viewPager.setCurrentItem(t.records.size)
                    }
                    addPost -> {
                        addPost = false
                        fragmentAdapter?.notifyDataSetChanged()
                        // After appending, the pager moves to the page after the one that was
                        // showing, which is the first newly loaded summary.
                        viewPager.setCurrentItem(++oldPosition)
                    }
                }
            } else {
                var ind = -1
                // The scan keeps the last match, and ind stays -1 when the requested id is not in
                // the loaded records.
                for (i in 0 until planList.size) {
                    if (planList[i].id == currentPlanSummaryId) {
                        ind = i
                    }
                }
                // The adapter and the page callback are set up in this branch, which runs when
                // neither load flag is set.
                fragmentAdapter = PlanSummaryViewPagerAdapter(planList, this)
                viewPager.adapter = fragmentAdapter
                if (ind != -1) {
                    viewPager.setCurrentItem(ind, false)
                } else {
                    viewPager.setCurrentItem(0, false)
                    handleArrowColor(0)
                    if (planList.isNotEmpty()) {
                        setTimeText(0, planList)
                    }
                }
                if (ind >= 0) {
                    setTimeText(ind, planList)
                    handleArrowColor(ind)
                }

                viewPager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
                    override fun onPageSelected(position: Int) {
                        setTimeText(position, planList)
                        handleArrowColor(position)
                    }
                })
            }
        })
    }

    override fun onBackPressed() {
        if (hasRemove) {
            setResult(666, Intent())
        }
        super.onBackPressed()
    }

    /**
     * The right arrow turns black while a later page exists and gray on the last one. The left
     * arrow is gray only on page 0.
     */
    private fun handleArrowColor(pos: Int) {
        if (pos < planList.size - 1) {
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
     * planList[position] must be a valid index. A date in the current year is shown without its
     * year, as in 03-01 至 2025-02-01, when the end falls in another year.
     */
    fun setTimeText(position: Int, planList: List<PlanHistoryBean>?) {
        if (planList != null) {
            val startText: String = if (DateUtil.isSameYear(planList[position].startDate, System.currentTimeMillis())) DateUtil.formatTimestamp(planList[position].startDate, "MM-dd") else DateUtil.formatTimestamp(planList[position].startDate, "yyyy-MM-dd")
            val endText: String = if (DateUtil.isSameYear(planList[position].endDate, System.currentTimeMillis())) DateUtil.formatTimestamp(planList[position].endDate, "MM-dd") else DateUtil.formatTimestamp(planList[position].endDate, "yyyy-MM-dd")
            tvCalendarTime.text = "$startText 至 $endText"
        }

    }

    /**
     * Set only by the delete observer and never reset.
     */
    var hasRemove: Boolean = false

    companion object {

        /**
         * Opens the screen for a result with request code 666, matching the result code set after
         * deletions. The defaults 0 and -1 mean no preselected summary and no page number.
         */
        fun start(activity: Activity?, currentPlanSummaryId: Int = 0, currPage: Int = -1) {
            val intent = Intent(activity, PlanSummaryActivity::class.java)
            intent.putExtra("currentPlanSummaryId", currentPlanSummaryId)
            intent.putExtra("currPage", currPage)
            activity?.startActivityForResult(intent, 666)
        }

    }

    private fun share() {
        if (planList.isEmpty()) return
        // Sharing needs the current page's fragment to be a PlanSummaryFragment whose
        // planSummaryBean is not null. Otherwise nothing happens.
        val currentFragment = fragmentAdapter?.getFragment(viewPager.currentItem) as? PlanSummaryFragment ?: return
        val planSummaryBean = currentFragment.planSummaryBean
        val shareImage = ShareImage(R.mipmap.ic_launcher)
        planSummaryBean?.apply {
            //如果失败了就掉失败的接口
            val shareUrl: String
            val content: String
            // A positive loseWeightTotal selects the success web page and a message with days and
            // kilograms. Zero or less selects the failure page and a shorter message.
            if (this.loseWeightTotal > 0) {
                shareUrl = "${AppConfig.BASE_H5_URL}#/weightPlan?planId=${currentFragment.planId}"
                content = "您的好友分享了一份${this.projectName}报告，${this.currentDay}天减了${this.loseWeightTotal}kg，快去看看吧！"
            } else {
                shareUrl = "${AppConfig.BASE_H5_URL}#/weightPlanFailure?planId=${currentFragment.planId}"
                content = "您的好友分享了一份${this.projectName}报告，快去看看吧！"
            }
            val shareParam = ShareParamWebPage(
                content,
                "爱我精准减脂计划，为您推荐科学合理减脂方案，更有营养师全程跟踪助力减脂成功！",
                shareUrl)
            shareParam.setThumb(shareImage)
            ShareDialogHelper.show(
                this@PlanSummaryActivity,
                shareParam,
                false)
        }
    }
}
