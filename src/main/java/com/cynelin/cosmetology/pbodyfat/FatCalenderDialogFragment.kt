/*
 * Shows a month calendar in a dialog, marks the days that have records from BodyReportViewModel,
 * and passes a clicked, marked day back through chooseTime. showDialog stores an optional
 * yyyy-MM-dd start date in the arguments. initData reads that date, scrolls the calendar to it and
 * asks the view model to load records. Each calendarList emission refills list, sets the month and
 * select listeners, and calls loadData, which turns list into scheme marks on the calendar view.
 */
package com.cynelin.cosmetology.pbodyfat

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Observer
import com.haibin.calendarview.Calendar
import com.haibin.calendarview.CalendarView
import com.cynelin.cosmetology.R
import com.cynelin.cosmetology.base.BaseVMDialogFragment
import com.cynelin.cosmetology.bean.bodyfat.CalendarBean
import com.cynelin.cosmetology.model.BodyReportViewModel
import com.cynelin.cosmetology.util.DateUtils
import org.koin.androidx.viewmodel.ext.android.getViewModel
import java.text.SimpleDateFormat
import java.util.Date

class FatCalenderDialogFragment : BaseVMDialogFragment<BodyReportViewModel>(){
    companion object{
        fun showDialog( manager: FragmentManager,
            currentTime:String? = null
        ):FatCalenderDialogFragment{
            val dialog = FatCalenderDialogFragment()
            val args = Bundle()
            // A null currentTime makes initData fall back to the current time.
            args.putString("currentTime",currentTime)
            dialog.arguments = args
            dialog.show(manager,"FatCalenderDialogFragment")
            return dialog
        }
    }
    private var calendarView: CalendarView? = null
    var dateTimeTv: TextView? = null
    var backCurrentDayTv: TextView? = null
    var leftArrowIv: ImageView? = null
    var rightArrowIv: ImageView? = null
    /**
     * These hold a 1-based month, as the calendar library uses, not the 0-based java.util.Calendar
     * month.
     */
    var currentYear = 0
    var currentMonth = 0
    var currentDay = 0
    /**
     * The caller sets this after showDialog; it receives the picked day as a yyyy-MM-dd formatted
     * string, and by default it does nothing.
     */
    var chooseTime :(String)->Unit = {}
    /**
     * Holds the records from the latest calendarList emission; loadData rebuilds every mark from
     * it.
     */
    var list :MutableList<CalendarBean> = mutableListOf()
    override fun initVM(): BodyReportViewModel {
        return getViewModel()
    }
    override fun setView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        var view =  inflater.inflate(R.layout.dialog_calendar_view, container, false)
        calendarView = view.findViewById<CalendarView>(R.id.calendarView)
        dateTimeTv = view.findViewById<TextView>(R.id.dateTimeTv)
           leftArrowIv = view.findViewById<ImageView>(R.id.leftArrowIv)
            rightArrowIv = view.findViewById<ImageView>(R.id.rightArrowIv)
         backCurrentDayTv = view.findViewById<TextView>(R.id.backCurrentDayTv)
        backCurrentDayTv?.setOnClickListener {
            calendarView?.scrollToCurrent()
        }
        leftArrowIv?.setOnClickListener {
            calendarView?.scrollToPre()
        }
        rightArrowIv?.setOnClickListener {
            calendarView?.scrollToNext()
        }
        return view
    }


    override fun startObserve() {
        // The listeners are set again on every emission and replace the earlier ones.
        viewModel.calendarList.observe(this,object : Observer<List<CalendarBean?>?>{
            override fun onChanged(t: List<CalendarBean?>?) {
                list.clear()
                list.addAll(t as List<CalendarBean>)
                dateTimeTv?.text = "$currentYear/${currentMonth}"
                // On each month change this rebuilds the marks from the same list; it fetches no
                // new data.
                calendarView?.setOnMonthChangeListener { year, month ->
                    loadData()
                }
                calendarView?.setOnCalendarSelectListener(object : CalendarView.OnCalendarSelectListener{
                    override fun onCalendarOutOfRange(calendar: Calendar) {

                    }

                    override fun onCalendarSelect(calendar: Calendar, isClick: Boolean) {
                        // only days that carry a record ("true" scheme) can be chosen
                        var showPoint = false
                        var schemes = calendar.schemes
                        if(schemes!=null){
                            for ( i in 0 until schemes.size){
                                if(schemes[i]!=null&&schemes[i].scheme == "true"){
                                    showPoint = true
                                    break
                                }
                            }
                        }
                        dateTimeTv!!.text = "${calendar.year}/${calendar.month}"
                        // Selections that do not come from a click, such as those from scrolling,
                        // only update the header text.
                        if(showPoint && isClick) {
                            dismiss()
                            // For month 3, day 7 the built string is year-3-7 with no padding, and
                            // DateUtils.formatDate gets it together with the yyyy-MM-dd pattern.
                            chooseTime(DateUtils.formatDate((calendar.year.toString() + "-" + calendar.month + "-" + calendar.day), "yyyy-MM-dd"))
                        }
                    }

                })
                loadData()
            }

        })
    }

    private fun loadData() {
        var map = HashMap<String,Calendar>()
        for (i in list){
            // createTime is parsed as yyyy-MM-dd, then split into year, 1-based month (MONTH+1)
            // and day of month.
            val milliseconds = DateUtils.parseToMillis(i.createTime, "yyyy-MM-dd")
            var cal = java.util.Calendar.getInstance()
            cal.time = Date(milliseconds)
            // The key is the toString of a second, identical scheme calendar. Records that build
            // the same key collapse into one entry, and the later record in list wins.
            map.put(getSchemeCalendar(cal.get(java.util.Calendar.YEAR),cal.get(java.util.Calendar.MONTH)+1,cal.get(java.util.Calendar.DAY_OF_MONTH), -0x1000000, "true",i.isCollect==1).toString(),getSchemeCalendar(cal.get(java.util.Calendar.YEAR),cal.get(java.util.Calendar.MONTH)+1,cal.get(java.util.Calendar.DAY_OF_MONTH), -0x1000000, "true",i.isCollect==1))
        }
        // Replaces the marks shown on the calendar view with this map.
        calendarView!!.setSchemeDate(map)
    }

    override fun initData() {
        var cal = java.util.Calendar.getInstance()
        var currentTime = arguments?.getString("currentTime")
        if(currentTime!=null){
            val targetDate = SimpleDateFormat("yyyy-MM-dd").parse(currentTime)
            cal.time = targetDate
        }else{
            cal.time = Date(DateUtils.currentMillis())
        }
        currentYear = cal.get(java.util.Calendar.YEAR)
        // java.util.Calendar months start at 0, so January gives 0+1 = 1.
        currentMonth = cal.get(java.util.Calendar.MONTH)+1
        currentDay = cal.get(java.util.Calendar.DAY_OF_MONTH)
        calendarView?.scrollToCalendar(currentYear,currentMonth,currentDay)
        // The result comes back through calendarList, which startObserve observes.
        viewModel.loadCalendarDetail()
    }

    private fun getSchemeCalendar(
        year: Int,
        month: Int,
        day: Int,
        color: Int,
        text: String,
        collect: Boolean
    ): com.haibin.calendarview.Calendar {
        val calendar = com.haibin.calendarview.Calendar()
        calendar.year = year
        calendar.month = month
        calendar.day = day
        calendar.schemeColor = color //如果单独标记颜色、则会使用这个颜色
        // onCalendarSelect looks for this "true" scheme before it allows a pick.
        calendar.addScheme(-0x1000000, text)
        if(collect){
            // The second scheme is added only when the record's isCollect equals 1.
            calendar.addScheme(-0x1000000, "collect")
        }
        return calendar
    }

}
