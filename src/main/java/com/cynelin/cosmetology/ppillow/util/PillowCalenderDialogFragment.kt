/*
 * Shows a month calendar in a dialog and lets the user pick only dates that have sleep records. It
 * opens at a "yyyy-MM-dd" date passed through arguments, or at the current time if none is given.
 * After setView wires the navigation buttons, initData scrolls to the start date and asks the view
 * model to load records. The observer in startObserve copies them into list, installs the
 * listeners and marks each record's date as a scheme. Clicking a marked day dismisses the dialog
 * and hands its date string to chooseTime.
 */
package com.cynelin.cosmetology.ppillow.util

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
import com.cynelin.cosmetology.model.PillowReportViewModel
import com.cynelin.cosmetology.util.DateUtils
import java.text.SimpleDateFormat
import java.util.Date
import org.koin.androidx.viewmodel.ext.android.getViewModel

class PillowCalenderDialogFragment :
    BaseVMDialogFragment<PillowReportViewModel>() {

    companion object {
        /**
         * Stores currentTime under the same "currentTime" key that initData reads; a null value
         * makes initData fall back to DateUtils.getCurrentTime().
         */
        fun show(manager: FragmentManager, currentTime: String? = null): PillowCalenderDialogFragment {
            val fragment = PillowCalenderDialogFragment()
            val bundle = Bundle()
            bundle.putString("currentTime", currentTime)
            fragment.arguments = bundle
            fragment.show(manager, "FatCalenderDialogFragment")
            return fragment
        }
    }

    private var calendarView: CalendarView? = null
    var dateTimeTv: TextView? = null
    var backCurrentDayTv: TextView? = null
    var leftArrowIv: ImageView? = null
    var rightArrowIv: ImageView? = null
    var currentYear = 0
    var currentMonth = 0
    var currentDay = 0
    /**
     * Receives the picked date formatted as "yyyy-MM-dd"; assign it before the user clicks, since
     * the default ignores the value.
     */
    var chooseTime: (String)->Unit={}
    /**
     * Shared between the observer and markSchemeDates; it is cleared and refilled on each
     * emission, so marking always uses the latest records.
     */
    var list:MutableList<CalendarBean> = mutableListOf()
    override fun setView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view: View = inflater.inflate(R.layout.dialog_calendar_view, container, false)
        calendarView = view.findViewById(R.id.calendarView)
        dateTimeTv = view.findViewById(R.id.dateTimeTv)
        leftArrowIv = view.findViewById(R.id.leftArrowIv)
        rightArrowIv = view.findViewById(R.id.rightArrowIv)
        backCurrentDayTv = view.findViewById(R.id.backCurrentDayTv)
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

    override fun initData() {

        val calendar = java.util.Calendar.getInstance()
        val currentTime = arguments?.getString("currentTime")
        if (currentTime != null) {
            // Throws ParseException if the argument does not match the pattern.
            val time = SimpleDateFormat("yyyy-MM-dd").parse(currentTime)
            calendar.time = time
        } else {
            calendar.time = Date(DateUtils.getCurrentTime())
        }
        currentYear = calendar.get(java.util.Calendar.YEAR)
        // Calendar.MONTH is zero-based, so a value of 3 is stored as 4, matching the one-based
        // calendar.month used for display and marking here.
        currentMonth =calendar.get(java.util.Calendar.MONTH)+1
        currentDay = calendar.get(java.util.Calendar.DAY_OF_MONTH)
        calendarView?.scrollToCalendar(currentYear, currentMonth, currentDay)
        // Results arrive through sleepCalendars, which startObserve observes.
        viewModel.loadSleepCalendar()
    }




    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun initVM(): PillowReportViewModel=getViewModel()

    override fun startObserve() {
        viewModel.sleepCalendars.observe(this, Observer { it ->
            list.clear()
            list.addAll(it)
            dateTimeTv?.text = "${currentYear}/${currentMonth}"
            // Schemes are rebuilt on every month change, not only when new records arrive.
            calendarView?.setOnMonthChangeListener { year, month ->
                markSchemeDates()
           }
            calendarView?.setOnCalendarSelectListener(object : CalendarView.OnCalendarSelectListener {
                override fun onCalendarSelect(calendar: Calendar, isClick: Boolean) {
                    // A day is selectable only if one of its schemes has the text "true", which
                    // markSchemeDates gives to every record's date; a "collect" scheme alone does
                    // not qualify.
                    var scheme = false
                    if (calendar.schemes != null) {
                        for (i in 0 until calendar.schemes.size) {
                            if (calendar.schemes[i] != null && calendar.schemes[i].scheme == "true") {
                                scheme = true
                                break
                            }
                        }
                    }
                    dateTimeTv!!.text = "${calendar.year}/${calendar.month}"
                    // Selections reported with isClick false never close the dialog, even on a
                    // marked day.
                    if (scheme && isClick) {
                        dismiss()
                        val chooseTimeStr =
                            DateUtils.formatDate("${calendar.year}-${calendar.month}-${calendar.day}", "yyyy-MM-dd")
                        chooseTime.invoke(chooseTimeStr)
                    }
                }

                override fun onCalendarOutOfRange(calendar: Calendar) {

                }
            })
            markSchemeDates()

        })
    }


    /**
     * Builds a new map keyed by each Calendar's toString() and hands it to setSchemeDate. Records
     * whose Calendars give the same key collapse to the last one in list, so that record's
     * isCollect decides the "collect" scheme.
     */
    private fun markSchemeDates() {
        //给列表中每一条记录的日期设置scheme
        val mapCalender = HashMap<String, Calendar>()
        list.forEach {
            val calendar = java.util.Calendar.getInstance()
            // createTime is parsed to milliseconds, then split back into a one-based year, month
            // and day, the same way initData does.
            val reportTime = DateUtils.parseTime(it.createTime,"yyyy-MM-dd")
          calendar.time = Date(reportTime)
           val reportYear =calendar.get(java.util.Calendar.YEAR)
            val reportMonth = calendar.get(java.util.Calendar.MONTH)+1
            val reportDay = calendar.get(java.util.Calendar.DAY_OF_MONTH)
            // Two equal Calendars are built, one used only for the key and one stored as the
            // value.
            mapCalender[getSchemeCalendar(
                reportYear,
                reportMonth,
                reportDay,
                0xFF000000.toInt(),
                "true",it.isCollect==1
            ).toString()] = getSchemeCalendar(
                reportYear,
                reportMonth,
                reportDay,
                0xFF000000.toInt(),
                "true",it.isCollect==1
            )
        }

        calendarView?.setSchemeDate(mapCalender)
    }

    private fun getSchemeCalendar(
        year: Int,
        month: Int,
        day: Int,
        color: Int,
        text: String,
        collect:Boolean
    ): Calendar {
        // Always adds a "true" scheme, and adds a "collect" scheme only when collect is set. The
        // color argument sets only schemeColor; both schemes use the fixed opaque black
        // 0xFF000000.
        val calendar =  Calendar()
        calendar.year = year
        calendar.month = month
        calendar.day = day
        calendar.schemeColor = color //如果单独标记颜色、则会使用这个颜色
        calendar.addScheme(0xFF000000.toInt(), text)
        if (collect){
            calendar.addScheme(0xFF000000.toInt(), "collect")
        }
        return calendar
    }
}
