/*
 * Shows a month calendar in a dialog where the days that have body reports are marked and can be
 * picked. newInstance packs the start day and family user id into arguments and shows the dialog.
 * setView wires the header views, and initData moves the calendar to the start day and asks the
 * view model for report days. Each calendarDetail emission refills list, installs the calendar
 * listeners and calls loadData, which turns list into marked days; clicking a marked day dismisses
 * the dialog and hands the day to chooseTime.
 */
package com.cynelin.cosmetology.modular_hardware.fat

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.FragmentManager
import com.haibin.calendarview.CalendarView
import com.cynelin.cosmetology.modular_base.base.BaseVMDialogFragment
import com.cynelin.cosmetology.modular_base.util2.DateUtil
import com.cynelin.cosmetology.modular_hardware.R
import com.cynelin.cosmetology.modular_hardware.bean.ReportDateBean
import com.cynelin.cosmetology.modular_hardware.fat.model.BodyReportViewModel
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import org.koin.androidx.viewmodel.ext.android.getViewModel

class FatCalenderDialogFragment : BaseVMDialogFragment<BodyReportViewModel>() {

    var familyUserId: Int? = null

    private var calendarView: CalendarView? = null
    var dateTimeTv: TextView? = null
    var backCurrentDayTv: TextView? = null
    var leftArrowIv: ImageView? = null
    var rightArrowIv: ImageView? = null

    var currentYear: Int = 0
    var currentMonth: Int = 0
    var currentDay: Int = 0
    /**
     * Receives the picked day; the default does nothing, so the caller assigns it before a day can
     * be clicked.
     */
    var chooseTime: (String) -> Unit = { }

    /**
     * Holds the report days from the latest calendarDetail emission; loadData reads only this
     * list, so it must be filled first.
     */
    var list: MutableList<ReportDateBean> = mutableListOf()

    override fun initData() {
        val calendar = Calendar.getInstance()

        val currentTime = arguments?.getString("currentTime")
        // newInstance stores -1 when no id is given, so whenever arguments are present this is -1
        // rather than null.
        familyUserId = arguments?.getInt("familyUserId")


        if (currentTime != null) {
            // A string that does not match the pattern makes parse throw, and the dialog has no
            // fallback for that case.
            val date = SimpleDateFormat("yyyy-MM-dd").parse(currentTime)
            calendar.time = date
        } else {
            calendar.time = Date(DateUtil.getNowMillis())
        }

        currentYear = calendar.get(Calendar.YEAR)
        // Calendar.MONTH is zero-based, so March reads 2 and is stored as 3, matching the
        // one-based months used for the header and the marked days.
        currentMonth = calendar.get(Calendar.MONTH) + 1
        currentDay = calendar.get(Calendar.DAY_OF_MONTH)

        calendarView?.a(currentYear, currentMonth, currentDay)

        mViewModel.loadCalendarDetail(familyUserId)

    }

    /**
     * Turns every entry in list into a marked library day and hands the whole map to the calendar
     * view at once.
     */
    fun loadData() {

        //以时间做为Map的key，方便判断当前日期是否有自定义事件
        val map = HashMap<String, com.haibin.calendarview.Calendar>()

        list.forEach {
            val time = DateUtil.parseToMillis(it.createTime, "yyyy-MM-dd")

            val calendar = Calendar.getInstance()
            calendar.time = Date(time)

            val year = calendar.get(Calendar.YEAR)
            val month = calendar.get(Calendar.MONTH) + 1
            val day = calendar.get(Calendar.DAY_OF_MONTH)

            // The key is the string form of a marked day for the same date, so two reports on one
            // day share a key and the later one in list replaces the earlier, its collect flag
            // included.
            val key = getSchemeCalendar(
                year,
                month,
                day,
                -0x1000000,
                "true",
                it.isCollect == 1
            ).toString()

            map[key] = getSchemeCalendar(
                calendar.get(Calendar.YEAR),
                calendar.get(Calendar.MONTH) + 1,
                calendar.get(Calendar.DAY_OF_MONTH),
                -0x1000000,
                "true",
                it.isCollect == 1
            )

        }

        // setView must have run first, since the non-null assertion throws on a missing view.
        calendarView!!.setSchemeDate(map)
    }

    /**
     * Builds a library day carrying the "true" scheme that marks it as a report day, plus a
     * "collect" scheme when collect is set; -0x1000000 is 0xFF000000, opaque black in ARGB.
     */
    private fun getSchemeCalendar(
        year: Int, month: Int, day: Int, color: Int,
        text: String, collect: Boolean
    ): com.haibin.calendarview.Calendar {
        val calendar = com.haibin.calendarview.Calendar()
        calendar.setYear(year)
        calendar.month = month
        calendar.day = day
        calendar.schemeColor = color //如果单独标记颜色、则会使用这个颜色
        calendar.addScheme(-0x1000000, text)
        if (collect) {
            calendar.addScheme(-0x1000000, "collect")
        }
        return calendar
    }

    override fun startObserve() {

        // Registering the listeners inside the observer means they act only once list holds data.
        mViewModel.calendarDetail.observe(this, {

            list.clear()
            list.addAll(it)

            dateTimeTv?.text = "$currentYear/$currentMonth"


            calendarView?.setOnMonthChangeListener { year, month ->
                loadData()
            }

            calendarView?.setOnCalendarSelectListener(object : CalendarView.OnCalendarSelectListener {
                override fun onCalendarOutOfRange(calendar: com.haibin.calendarview.Calendar) {

                }

                override fun onCalendarSelect(calendar: com.haibin.calendarview.Calendar, isClick: Boolean) {

                    // The header follows every selection, while the rest of this method runs only
                    // for clicks.
                    dateTimeTv!!.text = "${calendar.year}/${calendar.month}"

                    if (!isClick){
                        return
                    }

                    var contain = false

                    // Only days built by getSchemeCalendar carry the "true" scheme, so only report
                    // days pass this check and close the dialog.
                    if (calendar.schemes != null) {
                        for (index in calendar.schemes.indices) {
                            if (calendar.schemes[index] != null && "true" == calendar.schemes[index].scheme
                            ) {
                                contain = true
                                break
                            }
                        }
                    }

                    if (contain) {

                        dismiss()

                        // The day is built unpadded, for example 2024-3-5, and passed through
                        // DateUtil with the pattern before it reaches chooseTime.
                        val time = DateUtil.convertDateFormat("${calendar.year}-${calendar.month}-${calendar.day}" ,"yyyy-MM-dd")

                        chooseTime(time)
                    }

                }

            })

            loadData()

        })

    }

    override fun initVM(): BodyReportViewModel = getViewModel()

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

        fun newInstance(manager: FragmentManager, currentTime: String? = null, familyUserId: Int? = null): FatCalenderDialogFragment {

            return FatCalenderDialogFragment().apply {
                val bundle = Bundle()
                bundle.putString("currentTime", currentTime)
                // A null id is stored as -1 because a Bundle int cannot hold null.
                bundle.putInt("familyUserId", familyUserId ?: -1)

                arguments = bundle

                // The fragment is already being shown when it is returned, so the caller sets
                // chooseTime on it straight after.
                show(manager, "FatCalenderDialogFragment")
            }
        }
    }
}
