/*
 * Shows a calendar dialog that marks the days having report data and hands a picked marked day
 * back to the caller. The companion builds the arguments and shows the dialog, and setView binds
 * the header views and the arrow and back buttons. initData reads the starting date and user id,
 * then asks the view model for calendar data. startObserve copies that data into list, installs
 * the month and selection listeners, and calls loadData, which turns each entry into a marked day
 * on the calendar view. Clicking a day marked "true" dismisses the dialog and passes the formatted
 * date to chooseTime.
 */
package com.cynelin.cosmetology.modular_hardware.pillow

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Observer
import com.haibin.calendarview.CalendarView
import com.cynelin.cosmetology.modular_base.base.BaseVMDialogFragment
import com.cynelin.cosmetology.modular_base.util2.DateUtil
import com.cynelin.cosmetology.modular_hardware.R
import com.cynelin.cosmetology.modular_hardware.bean.ReportDateBean
import com.cynelin.cosmetology.modular_hardware.pillow.model.PillowReportViewModel
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.HashMap
import org.koin.androidx.viewmodel.ext.android.getViewModel

class PillowCalenderDialogFragment :
    BaseVMDialogFragment<PillowReportViewModel>() {
    private var calendarView: CalendarView? = null
    var dateTimeTv: TextView? = null
    var backCurrentDayTv: TextView? = null
    var leftArrowIv: ImageView? = null
    var rightArrowIv: ImageView? = null
    /**
     * initData sets these three fields, with currentMonth stored one-based (Calendar.MONTH plus
     * one), so the third month is 3.
     */
    var currentYear: Int = 0
    var currentMonth: Int = 0
    var currentDay: Int = 0
    var familyUserId: Int? = null
    /**
     * Receives the picked date only after the dialog is dismissed; the default does nothing, so a
     * caller must assign it to get a result.
     */
    var chooseTime: (String) -> Unit = {}
    /**
     * Filled only from sleepCalendar emissions, and read again by loadData on every month change.
     */
    var list = mutableListOf<ReportDateBean>()
    override fun setView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(
            R.layout.modular_hardware_dialog_calendar_view,
            container,
            false
        ).apply {
            calendarView = findViewById(R.id.calendarView)
            dateTimeTv = findViewById(R.id.dateTimeTv)
            leftArrowIv = findViewById(R.id.leftArrowIv)
            rightArrowIv = findViewById(R.id.rightArrowIv)
            backCurrentDayTv = findViewById(R.id.backCurrentDayTv)
            backCurrentDayTv?.setOnClickListener {
                calendarView?.h()
            }
            leftArrowIv?.setOnClickListener {
                calendarView?.j()
            }
            rightArrowIv?.setOnClickListener {
                calendarView?.i()
            }
        }
    }

    override fun initData() {
        // newInstance stores -1 when no id is given, so the view model gets -1 in that case; null
        // comes only from absent arguments.
        familyUserId = arguments?.getInt("familyUserId")
        val isb = Calendar.getInstance()
        val currentTime = arguments?.getString("currentTime")
        // A given currentTime is parsed as yyyy-MM-dd; without one the dialog starts from
        // DateUtil's current time.
        if (currentTime != null) {
            isb.time = SimpleDateFormat("yyyy-MM-dd").parse(currentTime)
        } else {
            isb.time = Date(DateUtil.getNowMillis())
        }
        currentYear = isb.get(Calendar.YEAR)
        currentMonth = isb.get(Calendar.MONTH) + 1
        currentDay = isb.get(Calendar.DAY_OF_MONTH)
        calendarView?.a(currentYear, currentMonth, currentDay)
        // The reply arrives through sleepCalendar, which startObserve watches.
        mViewModel.getSleepCalendar(familyUserId)
    }

    fun loadData() {
        // Keys come from each built calendar's toString, so entries on the same date share a key
        // and the later one replaces the earlier.
        val map: MutableMap<String, com.haibin.calendarview.Calendar> = HashMap()
        list.forEach {
            // Each createTime is read as yyyy-MM-dd and split back into year, one-based month and
            // day.
            val timeMillis = DateUtil.parseToMillis(it.createTime, "yyyy-MM-dd")
            val isb = Calendar.getInstance()
            isb.time = Date(timeMillis)
            // Every entry gets the "true" text mark, and an entry with isCollect equal to 1 also
            // gets a "collect" mark.
            map[getSchemeCalendar(
                isb.get(Calendar.YEAR),
                isb.get(Calendar.MONTH) + 1,
                isb.get(Calendar.DAY_OF_MONTH),
                -0x1000000,
                "true",
                it.isCollect == 1
            ).toString()] = getSchemeCalendar(
                isb.get(Calendar.YEAR),
                isb.get(Calendar.MONTH) + 1,
                isb.get(Calendar.DAY_OF_MONTH),
                -0x1000000,
                "true",
                it.isCollect == 1
            )

        }
        calendarView?.setSchemeDate(map)
    }


    override fun startObserve() {
        // Each emission replaces list and registers both listeners again, so only the latest
        // listener objects stay attached.
        mViewModel.sleepCalendar.observe(this, Observer {
            list.clear()
            list.addAll(it)
            // Shows the starting month from initData, not necessarily the month on screen.
            dateTimeTv?.text = "$currentYear/$currentMonth"
            calendarView?.setOnMonthChangeListener(object : CalendarView.OnMonthChangeListener {
                override fun onMonthChange(year: Int, month: Int) {
                    loadData()
                }
            })
            calendarView?.setOnCalendarSelectListener(object : CalendarView.OnCalendarSelectListener {
                override fun onCalendarSelect(calendar: com.haibin.calendarview.Calendar, isClick: Boolean) {
                    // The header follows every selection, whether clicked or not.
                    dateTimeTv!!.text = calendar.year.toString() + "/" + calendar.month.toString()
                    if (isClick) {
                        // A day with no schemes counts as zero, so the loop below does not run and
                        // nothing is chosen.
                        val month: Int = if (calendar.schemes != null) {
                            calendar.schemes.size
                        } else {
                            0
                        }
                        // Becomes true on the first mark whose text is "true", which every day
                        // built by loadData carries; unmarked days leave it false.
                        var flag = false
                        for (i in 0 until month) {
                            if (calendar.schemes[i] != null) {
                                val scheme = calendar.schemes[i] as com.haibin.calendarview.Calendar.Scheme
                                if (scheme.scheme == "true") {
                                    flag = true
                                    break
                                }
                            }
                        }
                        if (flag) {
                            // The dialog closes before chooseTime runs.
                            dismiss()
                            val timeString =
                                "${calendar.year}-${calendar.month}-${calendar.day}"
                            // The joined parts have no zero padding (for a fifth day of the third
                            // month the string ends in -3-5), and DateUtil.convertDateFormat
                            // receives it with the yyyy-MM-dd pattern.
                            val time = DateUtil.convertDateFormat(timeString, "yyyy-MM-dd")
                            chooseTime.invoke(
                                time
                            )
                        }
                    }
                }

                override fun onCalendarOutOfRange(calendar: com.haibin.calendarview.Calendar) {}
            })
            // Marks the days as soon as data arrives, without waiting for a month change.
            loadData()
        })
    }

    override fun initVM(): PillowReportViewModel = getViewModel<PillowReportViewModel>()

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
        // onCalendarSelect checks this text mark, so passing "true" here is what makes a day
        // selectable.
        calendar.addScheme(-0x1000000, text)
        if (collect) {
            calendar.addScheme(-0x1000000, "collect")
        }
        return calendar
    }

    override fun onDestroyView() {
        super.onDestroyView()

    }

    companion object {
        /**
         * Creates the dialog, stores its arguments and shows it at once with the given manager;
         * callers set chooseTime on the returned instance to receive the choice.
         */
        fun newInstance(
            manager: FragmentManager,
            currentTime: String? = null,
            familyUserId: Int? = null
        ): PillowCalenderDialogFragment {
            val dialog = PillowCalenderDialogFragment()
            val b = Bundle()
            b.putString("currentTime", currentTime)
            b.putInt("familyUserId", familyUserId ?: -1)
            dialog.arguments = b
            dialog.show(manager, "PillowCalenderDialogFragment")
            return dialog
        }
    }


}
