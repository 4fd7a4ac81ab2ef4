/*
 * Shows a swipeable series of plan summaries, one page per plan-history entry, with a date-range
 * label and left/right arrows. initView reads the plan id from the launching intent, and initData
 * wires the arrow clicks and requests the history. startObserve then builds one fragment per
 * entry, installs the adapter and jumps to the entry whose id matches. From then on it keeps the
 * date label and arrow tints in step with the selected page. fragmentList is shared by the
 * observer, the arrow handlers and handleArrowColor, so the arrow bounds depend on it having been
 * filled.
 */
package com.cynelin.cosmetology.pplan

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.viewpager2.widget.ViewPager2

import com.cynelin.cosmetology.R
import com.cynelin.cosmetology.base.BaseVMActivity
import com.cynelin.cosmetology.base.adpter.FragmentPagerItems
import com.cynelin.cosmetology.bean.plan.PlanHistoryBean
import com.cynelin.cosmetology.ktx.ext.singleClick
import com.cynelin.cosmetology.ktx.ext.tintImage
import com.cynelin.cosmetology.ktx.ext.visible
import com.cynelin.cosmetology.model.PlanHistoryViewModel
import com.cynelin.cosmetology.pplan.adapter.RecyclerFragmentAdapter
import com.cynelin.cosmetology.pplan.fragment.PlanSummaryFragment
import com.cynelin.cosmetology.util.DateUtils
import com.cynelin.cosmetology.util.navigatePath

import org.koin.androidx.viewmodel.ext.android.getViewModel

/**
 * 计划总结
 */
class PlanSummaryActivity : BaseVMActivity<PlanHistoryViewModel>() {
    /**
     * Id of the plan to open first; it stays 0 when the launcher passed none.
     */
    var currentPlanSummaryId = 0
    override fun getLayoutId() = R.layout.activity_plan_summary
    var pages: FragmentPagerItems? = null
    var fragmentAdapter: RecyclerFragmentAdapter? = null
    /**
     * One fragment per history entry, in list order; its size sets the last page index used for
     * arrow bounds and tints.
     */
    var fragmentList: MutableList<Fragment> = arrayListOf()

    override fun initView() {
        //初始化顶部
        titleTv?.text = "计划总结"
        //初始化右侧图标
        right2?.setImageResource(R.drawable.ic_service)
        right2?.visible()
        // The right toolbar icon opens DietitianActivity.
        right2?.singleClick {
            navigatePath(this@PlanSummaryActivity, DietitianActivity::class.java)
        }
        // The right arrow starts black, the same tint handleArrowColor uses when a next page
        // exists.
        tintImage(findViewById<ImageView>(R.id.arrowRightIv), R.drawable.svg_arrow_right, Color.BLACK)
        // This key must match the one written in start.
        currentPlanSummaryId = this.intent.getIntExtra("currentPlanSummaryId", 0)
    }

    companion object {
        /**
         * Launches the screen with the id of the plan to show first, defaulting to 0.
         */
        fun start(context: Context?, currentPlanSummaryId: Int = 0) {
            val intent = Intent(context, PlanSummaryActivity::class.java)
            intent.putExtra("currentPlanSummaryId", currentPlanSummaryId)
            context?.startActivity(intent)
        }
    }

    override fun initData() {
        // The left arrow steps back one page and does nothing on page 0.
        findViewById<FrameLayout>(R.id.imLeft).singleClick {
            handleArrowColor(findViewById<ViewPager2>(R.id.viewPager).currentItem)
            if (findViewById<ViewPager2>(R.id.viewPager).currentItem > 0) {
                findViewById<ViewPager2>(R.id.viewPager)
                    .setCurrentItem(findViewById<ViewPager2>(R.id.viewPager).currentItem - 1)
            }

        }
        // The right arrow steps forward only while below the last index, fragmentList.size - 1;
        // with 3 fragments, nothing moves on page 2.
        findViewById<FrameLayout>(R.id.imRight).singleClick {
            handleArrowColor(findViewById<ViewPager2>(R.id.viewPager).currentItem)
            if (findViewById<ViewPager2>(R.id.viewPager).currentItem < fragmentList.size - 1) {
                findViewById<ViewPager2>(R.id.viewPager)
                    .setCurrentItem(findViewById<ViewPager2>(R.id.viewPager).currentItem + 1)
            }
        }

        // The loading indicator stays until the observer receives the list.
        showContentLoading()
        mViewModel.fetchPlanHistoryForSummary()
    }

    @SuppressLint("SetTextI18n")
    override fun startObserve() {
        mViewModel.planHistoryForSummary.observe(this, Observer { planList ->
            dismissContentLoading()
            // The value -1 means no entry matched currentPlanSummaryId; if several match, the last
            // one wins because the loop keeps overwriting it.
            var currentIndex = -1

            for (i in planList.indices) {

                if (planList[i].id == currentPlanSummaryId) {
                    currentIndex = i
                }
                fragmentList.add(
                    PlanSummaryFragment.newInstance(
                        planId = planList[i].id,
                        startDate = DateUtils.getFormatDate(planList[i].startDate, "yyyy/MM/dd"),
                        endDate = DateUtils.getFormatDate(planList[i].endDate, "yyyy/MM/dd")
                    )
                )
            }
            // The adapter serves the fragments collected above, in the same order as planList.
            fragmentAdapter =
                RecyclerFragmentAdapter(fragmentList, this@PlanSummaryActivity)
            findViewById<ViewPager2>(R.id.viewPager).adapter = fragmentAdapter
            if (currentIndex != -1) {
                // Passing false jumps straight to the matched page without a scroll animation.
                findViewById<ViewPager2>(R.id.viewPager).setCurrentItem(currentIndex, false)

            }
            // This initial label and tint update runs only for a match past the first page.
            if (currentIndex > 0) {
                setTimeText(currentIndex, planList)
                handleArrowColor(currentIndex)
            }

            // Every later page change, whether by swipe or by arrow, refreshes the label and both
            // arrows from the same planList.
            findViewById<ViewPager2>(R.id.viewPager)
                .registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
                    @SuppressLint("SetTextI18n")
                    override fun onPageSelected(position: Int) {
                        setTimeText(position, planList)
                        handleArrowColor(position)
                    }
                })
        })
    }


    override fun initVM() = getViewModel<PlanHistoryViewModel>()

    /**
     * Writes "start 至 end" for the entry at position, deciding each date on its own: a date in the
     * current year uses MM-dd, any other uses yyyy-MM-dd. For example, a range from last December
     * into this January shows the start with its year and the end without. A null list leaves the
     * label unchanged.
     */
    @SuppressLint("SetTextI18n")
    fun setTimeText(position: Int, planList: List<PlanHistoryBean>?) {
        planList?.let {
            val startDateText =
                if (DateUtils.isSameYear(it[position].startDate, System.currentTimeMillis())) {
                    DateUtils.getFormatDate(it[position].startDate, "MM-dd")
                } else {
                    DateUtils.getFormatDate(it[position].startDate, "yyyy-MM-dd")
                }
            val endDateText =
                if (DateUtils.isSameYear(it[position].endDate, System.currentTimeMillis())) {
                    DateUtils.getFormatDate(it[position].endDate, "MM-dd")
                } else {
                    DateUtils.getFormatDate(it[position].endDate, "yyyy-MM-dd")
                }
            findViewById<TextView>(R.id.tvCalendarTime).text = "$startDateText 至 $endDateText"
        }
    }

    /**
     * Tints both arrows from the page bounds: the right arrow is grey on the last page and the
     * left arrow is grey on page 0, otherwise each is black. With a single page, both arrows are
     * grey.
     */
    private fun handleArrowColor(pos: Int) {
        if (pos < fragmentList.size - 1) {
            tintImage(
                findViewById<ImageView>(R.id.arrowRightIv),
                R.drawable.svg_arrow_right,
                Color.BLACK
            )
        } else {
            tintImage(
                findViewById<ImageView>(R.id.arrowRightIv),
                R.drawable.svg_arrow_right,
                Color.GRAY
            )
        }
        if (pos == 0) {
            tintImage(
                findViewById<ImageView>(R.id.arrowLeftIv),
                R.drawable.svg_arrow_left,
                Color.GRAY
            )
        } else {
            tintImage(
                findViewById<ImageView>(R.id.arrowLeftIv),
                R.drawable.svg_arrow_left,
                Color.BLACK
            )
        }
    }
}
