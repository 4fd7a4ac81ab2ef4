/*
 * Shows a plan's notes as swipeable pages in a ViewPager2, in add mode (type 0), where the pages
 * end with a page for writing today's note, or in history mode (type 1), captioned with a date
 * range. initView reads planId and type from the intent. initData asks PlanNoteViewModel for the
 * notes, and startObserve builds one NoteFragment per note, in the order the list was received.
 * noteList keeps that list reversed, so page p shows noteList[size - 1 - p]. The page callback,
 * the date dialog and the arrow tints all rely on this mapping and on noteFragmentList holding the
 * pages.
 */
package com.cynelin.cosmetology.pplan

import android.content.Context
import android.content.Intent
import android.graphics.Color
import androidx.fragment.app.Fragment
import androidx.viewpager2.widget.ViewPager2
import com.cynelin.cosmetology.R
import com.cynelin.cosmetology.base.BaseVMActivity
import com.cynelin.cosmetology.bean.plan.PlanNoteBean
import com.cynelin.cosmetology.ktx.ext.gone
import com.cynelin.cosmetology.ktx.ext.singleClick
import com.cynelin.cosmetology.ktx.ext.tintDrawable
import com.cynelin.cosmetology.ktx.ext.visible
import com.cynelin.cosmetology.model.PlanNoteViewModel
import com.cynelin.cosmetology.pplan.adapter.RecyclerFragmentAdapter
import com.cynelin.cosmetology.pplan.fragment.NoteAddFragment
import com.cynelin.cosmetology.pplan.fragment.NoteFragment
import com.cynelin.cosmetology.pplan.util.NoteDateDialog
import com.cynelin.cosmetology.util.DateUtils
import kotlinx.android.synthetic.main.activity_plan_note.*
import org.koin.androidx.viewmodel.ext.android.getViewModel

class NoteActivity : BaseVMActivity<PlanNoteViewModel>() {

    var planId : Int? = null
    /**
     * Notes in the reverse of the order the view model delivered them, so index 0 is the last
     * page's note.
     */
    var noteList: MutableList<PlanNoteBean> = ArrayList()
    /**
     * Pages backing the adapter, plus the add page in add mode.
     */
    var noteFragmentList: MutableList<Fragment> = ArrayList()
    var noteFragmentList2: MutableList<Fragment> = ArrayList()

    var fragmentAdapter:RecyclerFragmentAdapter? = null
    /**
     * 0 means add mode and 1 means history; it starts at 1 and initView overwrites it from the
     * intent, with 1 as the default.
     */
    var type = 1

    companion object {

        /**
         * Opens add mode, where the pager ends with a page for today's note.
         */
        fun startAddNote(context: Context?, planId: Int?) {
            val intent = Intent(context, NoteActivity::class.java)
            intent.putExtra("type", 0)
            intent.putExtra("planId", planId)
            context?.startActivity(intent)
        }

        /**
         * startTime and endTime must be in yyyy/MM/dd form, because initView parses them with that
         * pattern.
         */
        fun startHistory(context: Context?,  planId: Int?,startTime: String, endTime:String) {
            val intent = Intent(context, NoteActivity::class.java)
            intent.putExtra("type", 1)
            intent.putExtra("planId", planId)
            intent.putExtra("startTime",startTime)
            intent.putExtra("endTime",endTime)
            context?.startActivity(intent)
        }
    }
    override fun initVM(): PlanNoteViewModel = getViewModel()
    override fun getLayoutId(): Int = R.layout.activity_plan_note

    override fun initView() {
        right1?.setImageResource(R.drawable.ic_plan_note_trend)
        right1?.visible()
        right2?.visible()
        right2?.setImageResource(R.mipmap.ic_calendar)

        //趋势折线
        right1?.singleClick{
            TrendActivity.TrendLauncher.start(this,planId)
        }

        //选择日期
        right2?.singleClick {
            showDateDialog()
        }
        type = intent.getIntExtra("type",1)
        // Because the default is 0, planId is never null after this line, which the planId!! below
        // relies on.
        planId = intent.getIntExtra("planId",0)

        if (type == 0){ //0表示添加笔记
            titleTv?.text = "今日笔记"

            // In add mode the add page is the only page until the notes arrive, and the observer
            // then inserts the notes before it.
            noteFragmentList.add(NoteAddFragment.newInstance(planId!!))


            fragmentAdapter =  RecyclerFragmentAdapter(noteFragmentList,this)
            viewPager.adapter = fragmentAdapter
        }else{ //历史笔记
            titleTv?.text = "历史笔记"


            fragmentAdapter =  RecyclerFragmentAdapter(noteFragmentList,this)
            viewPager.adapter = fragmentAdapter

            right1?.gone()
            right2?.gone()

            tv_right?.visible()

            // The range extras use slashes, unlike the dash-separated note dates handled by
            // getTitleTime.
            val start = intent.getStringExtra("startTime")
            val s =  DateUtils.parseDate(start,"yyyy/MM/dd")
            val startTime = if (DateUtils.isSameYear(s,System.currentTimeMillis())){
                DateUtils.formatMillis(s,"MM-dd")
            }else{
                DateUtils.formatMillis(s,"yyyy-MM-dd")
            }

            val end = intent.getStringExtra("endTime")
            val e =  DateUtils.parseDate(end,"yyyy/MM/dd")
            val endTime = if (DateUtils.isSameYear(e,System.currentTimeMillis())){
                DateUtils.formatMillis(e,"MM-dd")
            }else{
                DateUtils.formatMillis(e,"yyyy-MM-dd")
            }

            // Each end of the range shows its year only when that year differs from the current
            // year.
            tv_right?.text = "$startTime 至 $endTime"
            tv_right?.setTextColor(Color.parseColor("#FFA6A6A6"))
            tv_right?.textSize = 13F
        }

        // Updates the arrow tints and the date caption whenever a page is selected, whether by
        // swipe or by the arrow buttons.
        viewPager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                handleArrowColor(position)
                // Note pages run in the reverse order of noteList; in add mode the last page is
                // the add page.
                if (type == 0) {
                    if (position == noteFragmentList.size - 1){
                        tvCalendarTime.text = getTitleTime(DateUtils.currentDate())
                    }else{
                        tvCalendarTime.text = getTitleTime(noteList[noteList.size - 1 - position].noteDate)
                    }
                }else{
                    tvCalendarTime.text = getTitleTime(noteList[noteList.size - 1 - position].noteDate)
                }
            }
        })
    }

    override fun initData() {

        //上一页
        imLeft.singleClick{
            // This tints for the position before the move; onPageSelected then re-tints for the
            // new page.
            handleArrowColor(viewPager.currentItem)
            if (viewPager.currentItem > 0){
                viewPager.currentItem = viewPager.currentItem - 1
            }
        }

        //下一页
        imRight.singleClick{
            handleArrowColor(viewPager.currentItem)
            // Both branches give the page count, so index is the last page position.
            val index = if (type == 0){
                noteFragmentList.size
            }else{
                noteFragmentList.size
            } -1
            if (viewPager.currentItem < index + 1){
                viewPager.currentItem = viewPager.currentItem + 1
            }
        }

        planId?.let {
            // The second argument tells the view model whether this is add mode.
            mViewModel.getNoteList(it,type == 0)
        }
    }

    override fun startObserve() {
        mViewModel.noteListLiveData.observe(this) {
            noteList.clear()
            // Example: a received list [a, b, c] is stored as [c, b, a].
            noteList.addAll(it)
            noteList.reverse()
            // In add mode an empty list still leaves the add page, so only history mode shows the
            // empty message.
            if (noteList.isEmpty() && type == 1){
                showEmpty("—— 暂无历史笔记 ——")
                return@observe
            }
            // Inserting each note at position 0 undoes the reversal. [c, b, a] yields pages [a, b,
            // c], followed by the add page in add mode.
            for (planNoteBean in noteList) {
                noteFragmentList.add(0,NoteFragment.newInstance(planNoteBean))
            }

            fragmentAdapter?.setNewData(noteFragmentList)
            // Opens on the last page, which is the add page in add mode and the last received note
            // in history mode.
            viewPager.currentItem = noteFragmentList.size - 1
            handleArrowColor(noteFragmentList.size - 1)
        }

        // The day's data reaches the add page only while that page is the adapter's first
        // fragment.
        mViewModel.currentDayLiveData.observe(this){
            if (type == 0){
                //更新添加笔记的界面
                if (fragmentAdapter?.getFragment(0) is NoteAddFragment) {
                    (fragmentAdapter?.getFragment(0) as NoteAddFragment).notifyLocalBean(it)
                }
            }
        }
    }

    /**
     * Returns an empty string for a null date. A note dated in the current year shows only month
     * and day, and one from another year shows the full date.
     */
    fun getTitleTime(date: String?): String{
        if (date == null) return  ""
        val s =  DateUtils.parseDate(date,"yyyy-MM-dd")
        val startTime = if (DateUtils.isSameYear(s,System.currentTimeMillis())){
            DateUtils.formatMillis(s,"MM-dd")
        }else{
            DateUtils.formatMillis(s,"yyyy-MM-dd")
        }
         return startTime
    }

    /**
     * 选择日期
     */
    private fun showDateDialog() {
        planId?.let {
            NoteDateDialog
                .newInstance(supportFragmentManager,
                    it)
                .setChooseTime { time ->
                    val format = "yyyy-MM-dd"
                    val time1 = DateUtils.formatDate(time, format)
                    var index = -1
                    // The scan keeps the last match, so duplicate dates resolve to the highest
                    // index. A date with no note leaves the pager where it is.
                    if (noteList.isNotEmpty()) for (i in noteList.indices) { if (noteList[i].noteDate == time1) { index = i } }
                    if (index != -1){
                        if (type == 0){
                            // Pages run in the reverse order of noteList; the add page follows them.
                            viewPager.currentItem = noteList.size - 1 - index
                        }else{
                            // Example: with three notes, a match at index 0 selects page 2.
                            viewPager.currentItem = noteList.size - 1 - index
                        }
                    }
                }
        }
    }

    /**
     * 根据当前页设置左右箭头颜色
     */
    private fun handleArrowColor(pos :Int){
        // Greys the right arrow on the last page and the left arrow on page 0, and shows both in
        // black otherwise; when there is only one page, both are grey.
        if (pos == noteFragmentList.size -1){
            tintDrawable(arrowRightIv, R.drawable.svg_arrow_right,Color.GRAY)
        }else{
            tintDrawable(arrowRightIv, R.drawable.svg_arrow_right,Color.BLACK)
        }
        if (pos == 0){
            tintDrawable(arrowLeftIv, R.drawable.svg_arrow_left,Color.GRAY)
        }else{
            tintDrawable(arrowLeftIv, R.drawable.svg_arrow_left,Color.BLACK)
        }
    }
}
