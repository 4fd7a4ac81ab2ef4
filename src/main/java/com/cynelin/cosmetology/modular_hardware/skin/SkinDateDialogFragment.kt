/*
 * Shows a month calendar dialog that marks the days holding skin reports and hands back a clicked
 * marked day. The starting day comes from the optional currentTime argument in yyyy-MM-dd form, or
 * from DateUtil's current time when it is absent. initData records that day and asks the view
 * model for report dates. When skinDates emits, startObserve refills list, installs the month and
 * select listeners, and loadData rebuilds the marked days. A click on a marked day dismisses the
 * dialog and passes the day to chooseTime.
 */
package com.cynelin.cosmetology.modular_hardware.skin

import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.FragmentManager
import com.haibin.calendarview.Calendar
import com.haibin.calendarview.CalendarView
import com.cynelin.cosmetology.modular_base.base.BaseVMDialogFragment
import com.cynelin.cosmetology.modular_base.util2.DateUtil
import com.cynelin.cosmetology.modular_hardware.R
import com.cynelin.cosmetology.modular_hardware.skin.bean.SkinDateBean
import com.cynelin.cosmetology.modular_hardware.skin.model.SkinReportViewModel
import java.text.SimpleDateFormat
import java.util.Date
import org.koin.androidx.viewmodel.ext.android.getViewModel

class SkinDateDialogFragment : BaseVMDialogFragment<SkinReportViewModel>() {

    private var calendarView: CalendarView? = null
    var dateTimeTv: TextView? = null
    var backCurrentDayTv: TextView? = null
    var leftArrowIv: ImageView? = null
    var rightArrowIv: ImageView? = null
    var currentYear: Int = 0
    var currentMonth: Int = 0
    var currentDay: Int = 0

    /**
     * Builds a library Calendar for one day with a scheme entry whose text is the given text, plus
     * a second "collect" entry when value is true; onCalendarSelect treats a day as chosen only if
     * it finds a scheme with text "true".
     */
    private fun getSchemeCalendar(
        year: Int,
        month: Int,
        day: Int,
        color: Int,
        text: String,
        value: Boolean
    ): Calendar {
        val calendar = Calendar()
        calendar.setYear(year)
        calendar.setMonth(month)
        calendar.setDay(day)
        calendar.setSchemeColor(color)
        calendar.addScheme(Color.BLACK, text)
        if (value){
            calendar.addScheme(Color.BLACK, "collect")
        }
        return calendar
    }

    override fun initData() {
        val calendar = java.util.Calendar.getInstance()

        val currentTime = arguments?.getString("currentTime")
        if (currentTime != null) {
            // SimpleDateFormat.parse throws ParseException when the argument does not match this
            // pattern, so callers must pass yyyy-MM-dd.
            val formatter = SimpleDateFormat("yyyy-MM-dd")
            val date = formatter.parse(currentTime)
            calendar.time = date
        } else {
            calendar.time = Date(DateUtil.getNowMillis())
        }

        currentYear = calendar.get(java.util.Calendar.YEAR)
        // java.util.Calendar.MONTH is zero-based, so March reads as 2 and is stored as 3, matching
        // the 1-based month shown in the title.
        currentMonth = calendar.get(java.util.Calendar.MONTH) + 1
        currentDay = calendar.get(java.util.Calendar.DAY_OF_MONTH)

        calendarView?.a(currentYear, currentMonth, currentDay)

        // The result comes back through the skinDates observer registered in startObserve.
        mViewModel.loadSkinDates()
    }

    /**
     * Holds the latest report dates; startObserve clears and refills it on each emission, and
     * loadData reads it again on every month change.
     */
    var list: MutableList<SkinDateBean> = mutableListOf()

    // Marks every day that has a report, keyed by the scheme calendar's string form
    private fun loadData(){
        val map = HashMap<String, Calendar>()
        list.forEach {
            val millis = DateUtil.parseToMillis(it.createTime, "yyyy-MM-dd")
            val calendar = java.util.Calendar.getInstance()
            calendar.time = Date(millis)
            val year = calendar.get(java.util.Calendar.YEAR)
            val month = calendar.get(java.util.Calendar.MONTH) + 1
            val day = calendar.get(java.util.Calendar.DAY_OF_MONTH)
            // The map key is the string form of a scheme calendar built the same way as the value;
            // reports that give the same key overwrite earlier ones, so the last in list decides
            // the collect flag.
            map[getSchemeCalendar(year, month, day, Color.BLACK, "true",it.isCollect==1).toString()] = getSchemeCalendar(
                calendar.get(java.util.Calendar.YEAR),
                calendar.get(java.util.Calendar.MONTH) + 1,
                calendar.get(java.util.Calendar.DAY_OF_MONTH),
                Color.BLACK,
                "true",
                it.isCollect == 1
            )
        }
        // The whole map is handed over on each call, rebuilt from list each time.
        calendarView?.setSchemeDate(map)
    }

    /**
     * Receives the chosen day in yyyy-MM-dd form; it does nothing until the caller assigns it, for
     * example on the fragment returned by newInstance.
     */
    var chooseTime: (String) -> Unit = {}
    override fun startObserve() {
        mViewModel.skinDates.observe(this) {
            list.clear()
            list.addAll(it)

            dateTimeTv?.text = "$currentYear/$currentMonth"

            // A month change only rebuilds the marks from the dates already in list; it does not
            // query the view model again.
            calendarView?.setOnMonthChangeListener(object : CalendarView.OnMonthChangeListener {
                override fun onMonthChange(year: Int, month: Int) {
                    loadData()
                }
            })

            calendarView?.setOnCalendarSelectListener(object : CalendarView.OnCalendarSelectListener {
                override fun onCalendarOutOfRange(calendar: Calendar) {
                }

                override fun onCalendarSelect(
                    calendar: Calendar,
                    isClick: Boolean
                ) {
                    // The title follows every selection, whether or not it came from a click.
                    dateTimeTv!!.text = "${calendar.year}/${calendar.month}"

                    // Only a clicked day that carries a report can be chosen
                    var value = false
                    if (isClick) {
                        if (calendar.schemes != null) {
                            for (i in calendar.schemes.indices) {
                                val scheme = calendar.schemes[i]
                                scheme?.let {
                                    if (it.scheme == "true") {
                                        value = true
                                        // return@let leaves only the let block, so the loop keeps
                                        // going, but value stays true once set.
                                        return@let
                                    }
                                }
                            }
                        }
                        if (value) {
                            // The dialog is dismissed before the callback runs.
                            dismiss()

                            val format = "yyyy-MM-dd"
                            // The date string is built without zero padding, for example year-3-5,
                            // and goes through DateUtil.convertDateFormat with the yyyy-MM-dd
                            // pattern before chooseTime receives it.
                            chooseTime(DateUtil.convertDateFormat("${calendar.year}-${calendar.month}-${calendar.day}", format))
                        }
                    }
                }
            })

            loadData()
        }
    }

    override fun initVM() = getViewModel<SkinReportViewModel>()
    override fun setView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.modular_hardware_dialog_calendar_view, container, false)
        calendarView = view.findViewById(R.id.calendarView)
        dateTimeTv = view.findViewById(R.id.dateTimeTv)
        leftArrowIv = view.findViewById(R.id.leftArrowIv)
        rightArrowIv = view.findViewById(R.id.rightArrowIv)
        backCurrentDayTv = view.findViewById(R.id.backCurrentDayTv)

        backCurrentDayTv?.setOnClickListener {
            calendarView?.h()
        }
        leftArrowIv?.setOnClickListener {
            calendarView?.j()
        }
        rightArrowIv?.setOnClickListener {
            calendarView?.i()
        }

        return view
    }

    companion object {
        /**
         * A null currentTime is stored as is, which makes initData fall back to the current time;
         * the dialog is shown right away and the fragment is returned so the caller can set
         * chooseTime.
         */
        fun newInstance(manager: FragmentManager, currentTime: String? = null): SkinDateDialogFragment {
            val fragment = SkinDateDialogFragment()
            val args = Bundle()
            args.putString("currentTime", currentTime)
            fragment.arguments = args
            fragment.show(manager, "SkinDateDialogFragment")
            return fragment
        }
    }

}
