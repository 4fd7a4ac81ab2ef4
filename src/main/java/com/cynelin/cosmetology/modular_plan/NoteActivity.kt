/*
 * Shows a plan's notes as swipeable pages in a ViewPager2, in one of two modes chosen by the
 * "type" extra. In today mode (0), past notes come first and an editable page for today is last.
 * In history mode (1), only the notes the view model loads are shown. The companion starters fill
 * the extras; initView reads them and builds the toolbar and adapter; startObserve wires the arrow
 * buttons and asks the view model to load notes; initData fills the pages from the observed lists.
 * noteList and noteFragmentList stay index-aligned, so a page position is also an index into
 * noteList, except for the trailing today page.
 */
package com.cynelin.cosmetology.modular_plan

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.viewpager2.widget.ViewPager2
import com.cynelin.cosmetology.modular_base.base.BaseVMActivity
import com.cynelin.cosmetology.modular_base.base.tool.ToolBarBuild
import com.cynelin.cosmetology.modular_base.ktx.ext.gone
import com.cynelin.cosmetology.modular_base.ktx.ext.onClick
import com.cynelin.cosmetology.modular_base.ktx.ext.visible
import com.cynelin.cosmetology.modular_base.util2.DateUtil
import com.cynelin.cosmetology.modular_plan.R
import com.cynelin.cosmetology.modular_plan.adapter.RecyclerFragmentAdapter
import com.cynelin.cosmetology.modular_plan.bean.PlanNoteBean
import com.cynelin.cosmetology.modular_plan.fragment.NoteAddFragment
import com.cynelin.cosmetology.modular_plan.fragment.NoteFragment
import com.cynelin.cosmetology.modular_plan.model.PlanNoteViewModel
import com.cynelin.cosmetology.modular_plan.util.NoteDateDialog
import kotlinx.android.synthetic.main.modular_plan_activity_plan_note.*
import org.koin.androidx.viewmodel.ext.android.getViewModel

class NoteActivity : BaseVMActivity<PlanNoteViewModel>() {

    companion object {
        /**
         * 今日笔记
         */
        fun startNewNote(context: Context?, planId: Int?, formula: Int) {
            // Today mode sends type 0 and formula, which is later passed to TrendActivity; no date
            // range is sent.
            Intent(context, NoteActivity::class.java).apply {
                putExtra("type", 0)
                putExtra("planId", planId)
                putExtra("formula", formula)
                context?.startActivity(this)
            }
        }

        /**
         * 历史笔记
         */
        fun startHistoryNote(
            context: Context?,
            planId: Int?,
            startTime: String,  //yyyy/MM/dd
            endTime: String
        ) {
            // History mode sends the range strings as yyyy/MM/dd, the pattern initView parses them
            // with.
            Intent(context, NoteActivity::class.java).apply {
                putExtra("type", 1)
                putExtra("planId", planId)
                putExtra("startTime", startTime)
                putExtra("endTime", endTime)
                context?.startActivity(this)
            }
        }
    }

    var toolBarBuild: ToolBarBuild? = null
    var dateIv: ImageView? = null
    var trendIv: ImageView? = null
    var rightTv: TextView? = null

    // 从 Intent 中获取参数（0=今天，1=历史）
    var type: Int = 1
    /**
     * Read from the extras in initView with a default of 0, so it is non-null once initView has
     * run.
     */
    var planId: Int? = null
    var formula: Int? = null
    var fragmentAdapter: RecyclerFragmentAdapter? = null
    /**
     * Pages given to the adapter; in today mode the NoteAddFragment is kept as the last entry.
     */
    var noteFragmentList: MutableList<Fragment> = mutableListOf()
    var noteFragmentList2: MutableList<Fragment> = mutableListOf()
    /**
     * Notes from the latest planList emission; entry i belongs to page i.
     */
    var noteList: MutableList<PlanNoteBean> = mutableListOf()

    override fun getLayoutId(): Int = R.layout.modular_plan_activity_plan_note

    override fun initView() {
        toolBarBuild = buildToolBar {
            // dateIv holds the trend icon, which opens TrendActivity for the current plan and
            // formula.
            dateIv = addRightIcon(R.drawable.ic_plan_note_trend) {
                TrendActivity.start(context, planId, formula)
            }
            // trendIv holds the date control, which opens the date-picker dialog.
            trendIv = addDate {
                showDateDialog()
            }
            rightTv = addRightText("")
        }

        // A missing type extra falls back to history mode.
        type = intent.getIntExtra("type", 1)
        planId = intent.getIntExtra("planId", 0)
        formula = intent.getIntExtra("formula", 0)
        if (type == 0) {
            toolBarBuild?.titleTv?.text = "今日笔记"
            // The add page is the only page until planList arrives; history pages are then
            // inserted in front of it.
            noteFragmentList.add(NoteAddFragment.newInstance(planId!!)) //新增笔记
            fragmentAdapter = RecyclerFragmentAdapter(noteFragmentList, this)
            viewPager.adapter = fragmentAdapter
        } else {
            toolBarBuild?.titleTv?.text = "历史笔记"
            fragmentAdapter = RecyclerFragmentAdapter(noteFragmentList, this)
            viewPager.adapter = fragmentAdapter
            dateIv?.gone()
            trendIv?.gone()
            rightTv?.visible()
            val startTitle = intent.getStringExtra("startTime")
            // Each end of the range is shown as MM-dd when it falls in the current year and as
            // yyyy-MM-dd otherwise, the same rule getTitleTime uses.
            val startDate = DateUtil.parseToMillis(startTitle, "yyyy/MM/dd")
            val startTitleTime = if (DateUtil.isSameYear(startDate, System.currentTimeMillis())) {
                DateUtil.formatTimestamp(startDate, "MM-dd")
            } else {
                DateUtil.formatTimestamp(startDate, "yyyy-MM-dd")
            }
            val endTitle = intent.getStringExtra("endTime")
            val endDate = DateUtil.parseToMillis(endTitle, "yyyy/MM/dd")
            val endTitleTime = if (DateUtil.isSameYear(endDate, System.currentTimeMillis())) {
                DateUtil.formatTimestamp(endDate, "MM-dd")
            } else {
                DateUtil.formatTimestamp(endDate, "yyyy-MM-dd")
            }
            rightTv?.text = "$startTitleTime 至 $endTitleTime"
            rightTv?.setTextColor(Color.parseColor("#FFA6A6A6"))
            rightTv?.textSize = 13f
        }

        // 监听 ViewPager2 页面切换
        viewPager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            // Updates the date label for the selected page; noteList can be indexed by position
            // because its order matches the pages before the today page.
            override fun onPageSelected(position: Int) {
                // 滑动时更新箭头颜色
                handleArrowColor(position)
                if (type == 0) {
                    // 今日笔记模式：最后一页是今日笔记
                    if (position == noteFragmentList.size - 1) {
                        tvCalendarTime.text = getTitleTime(DateUtil.getTodayDate())
                    } else {
                        tvCalendarTime.text = getTitleTime(noteList[position].noteDate)
                    }
                } else {
                    // 历史笔记模式
                    tvCalendarTime.text = getTitleTime(noteList[position].noteDate)
                }
            }
        })
    }

    private fun showDateDialog() {
        // Without a planId the dialog is not shown.
        planId?.let { planId ->
            NoteDateDialog.show(supportFragmentManager, planId)
                .setChooseTime { date ->
                    val dateTime = DateUtil.convertDateFormat(date, "yyyy-MM-dd")

                    // 取最后一个日期相同的笔记
                    val dateIndex =
                        if (noteList.isNotEmpty()) {
                            // When several notes share the chosen date, indexOfLast picks the last
                            // one, which is also the last matching page.
                            noteList.indexOfLast {
                                it.noteDate == dateTime
                            }
                        } else {
                            -1
                        }
                    // A date with no note moves the pager only when it is today; any other date
                    // leaves the current page unchanged.
                    if (dateIndex != -1) {
                        viewPager.currentItem = dateIndex
                    } else {
                        // 判断是否是今天
                        val isToday = DateUtil.convertDateFormat(
                            date,
                            "yyyy-MM-dd"
                        ) == DateUtil.formatTimestamp(
                            System.currentTimeMillis(),
                            "yyyy-MM-dd"
                        )
                        if (isToday) {
                            // 如果是今天，则跳到最后一页
                            viewPager.currentItem = noteFragmentList.size - 1
                        }
                    }
                }
        }


    }

    /**
     * Grays the right arrow on the last page and the left arrow on the first; with a single page
     * both arrows are gray.
     */
    private fun handleArrowColor(position: Int) {
        if (position == noteFragmentList.size - 1) {
            // 最后一页，右箭头置灰
            arrowRightIv.setImageResource(R.drawable.ic_arrow_right_gray)
        } else {
            arrowRightIv.setImageResource(R.drawable.ic_arrow_right_black)
        }
        if (position == 0) {
            // 第一页，左箭头置灰
            arrowLeftIv.setImageResource(R.drawable.ic_arrow_left_gray)
        } else {
            arrowLeftIv.setImageResource(R.drawable.ic_arrow_left_black)
        }
    }

    override fun initVM(): PlanNoteViewModel = getViewModel()

    override fun initData() {
        //所有笔记列表
        mViewModel.planList.observe(this, Observer { planList ->
            noteList.clear()
            noteList.addAll(planList)
            // An empty result shows the empty view only in history mode; in today mode the add
            // page still remains.
            if (noteList.isEmpty() && type == 1) {
                showEmptyView()
                return@Observer
            }
            if (type == 0) {
                // 今日笔记模式：历史笔记插到新增笔记之前
                for (index in noteList.indices) {
                    // Inserting at each index keeps the notes in list order ahead of the
                    // NoteAddFragment, so it stays last.
                    noteFragmentList.add(index, NoteFragment.newInstance(noteList[index]))
                }
                fragmentAdapter?.setFragments(noteFragmentList)
                // Jumps to the today page without animation; the explicit handleArrowColor call
                // below sets the arrow colors for that position.
                viewPager.setCurrentItem(noteFragmentList.size - 1, false) // 定位到今日，不触发动画
                // 手动触发箭头颜色刷新
                handleArrowColor(noteFragmentList.size - 1)
            } else {
                // 历史笔记模式：正常加载数据
                for (index in noteList.indices) {
                    // Appended in list order, so page i shows noteList[i].
                    noteFragmentList.add(NoteFragment.newInstance(noteList[index]))
                }
                fragmentAdapter?.setFragments(noteFragmentList)
                // 手动触发箭头颜色刷新
                handleArrowColor(0)
            }
        })
        //单独刷新 今日笔记数据类
        mViewModel.currentDay.observe(this, Observer {
            //服务器返回最新数据，独立fragment赋值
            if (type == 0 && fragmentAdapter?.getFragment(noteFragmentList.size - 1) is NoteAddFragment) {
                // Today's server data goes only to the trailing page, and only while that page is
                // a NoteAddFragment.
                val planNoteBean = fragmentAdapter?.getFragment(noteFragmentList.size - 1) as NoteAddFragment
                planNoteBean.notifyCurrentDayBeanFromRemote(it)
            }
        })
    }

    /**
     * Turns a yyyy-MM-dd note date into the page label. A null date gives an empty string, a date
     * in the current year drops the year and shows MM-dd, and any other date keeps the full
     * yyyy-MM-dd.
     */
    fun getTitleTime(date: String?): String =
        if (date == null) ""
        else {
            val stLong = DateUtil.parseToMillis(date, "yyyy-MM-dd")
            if (DateUtil.isSameYear(stLong, System.currentTimeMillis()))
                DateUtil.formatTimestamp(stLong, "MM-dd")
            else
                DateUtil.formatTimestamp(stLong, "yyyy-MM-dd")
        }

    override fun startObserve() {
        // The arrows are recolored for the current page before moving; the page callback then
        // recolors them for the new page.
        imLeft.onClick {
            handleArrowColor(viewPager.currentItem)
            if (viewPager.currentItem > 0) {
                viewPager.setCurrentItem(viewPager.currentItem - 1)
            }
        }
        imRight.onClick {
            handleArrowColor(viewPager.currentItem)
            // Both modes use the full page count as the upper bound.
            val currentSize = if (type == 0) {
                noteFragmentList.size
            } else {
                noteFragmentList.size
            }

            if (viewPager.currentItem < currentSize) {
                viewPager.setCurrentItem(viewPager.currentItem + 1)
            }
        }
        // Loading needs planId, which stays null until initView reads the extras; the second
        // argument is true only in today mode.
        planId?.let {
            mViewModel.loadNotes(it, type == 0)
        }
    }
}
