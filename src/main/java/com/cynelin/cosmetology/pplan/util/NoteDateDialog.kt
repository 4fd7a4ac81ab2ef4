/*
 * Shows a month calendar dialog for one plan, marks each day that has notes, and reports a marked
 * day the user taps. newInstance stores planId and an optional start date in the arguments and
 * shows the dialog. setView inflates the layout and wires the arrow and back-to-today buttons.
 * initData reads the arguments, scrolls to the start month, registers the calendar listeners and
 * requests note dates. Fetched lists arrive through startObserve, are cached per month in
 * cacheDate and become scheme marks in loadDate.
 */
package com.cynelin.cosmetology.pplan.util

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Observer
import com.haibin.calendarview.CalendarView
import com.cynelin.cosmetology.R
import com.cynelin.cosmetology.base.BaseVMDialogFragment
import com.cynelin.cosmetology.bean.plan.NoteDateBean
import com.cynelin.cosmetology.ktx.ext.dpToPx
import com.cynelin.cosmetology.ktx.ext.getScreenWidth
import com.cynelin.cosmetology.model.PlanNoteViewModel
import com.cynelin.cosmetology.util.DateUtils
import com.cynelin.cosmetology.util.DensityUtil2
import org.koin.androidx.viewmodel.ext.android.getViewModel
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import kotlin.properties.Delegates

class NoteDateDialog : BaseVMDialogFragment<PlanNoteViewModel>() {

    /**
     * Called with the chosen date string after the dialog closes; it does nothing until the caller
     * replaces it.
     */
    var chooseTime: (String) -> Unit = {}

    private var calendarView: CalendarView? = null
    var dateTimeTv: TextView? = null
    var backCurrentDayTv: TextView? = null
    var leftArrowIv: ImageView? = null
    var rightArrowIv: ImageView? = null

    var currentYear = 0
    var currentMonth = 0
    var currentDay = 0

    /**
     * Month lists of note dates, keyed by epoch millis of a month. startObserve writes it and
     * loadData reads it.
     */
    var cacheDate = HashMap<Long, List<NoteDateBean>>()

    /**
     * A notNull delegate, so reading planId before initData assigns it throws
     * IllegalStateException.
     */
    var planId by Delegates.notNull<Int>()

    override fun initData() {
        // Defaults to 0 when the key is absent, but throws a NullPointerException when there are
        // no arguments at all.
        planId = arguments?.getInt("planId", 0)!!

        val calendar = Calendar.getInstance()
        // 当前时间
        val currentTime = arguments?.getString("currentTime")
        currentTime?.let {
            // Expects yyyy-MM-dd text; other text makes parse throw instead of falling back to
            // today.
            val time = SimpleDateFormat("yyyy-MM-dd").parse(currentTime)!!
            calendar.time = time
        } ?: let {
            calendar.time = Date(DateUtils.getCurrentTimeMillis())
        }
        currentYear = calendar.get(Calendar.YEAR)
        // Calendar.MONTH counts from 0, so March comes back as 2 and is stored as 3, the 1-based
        // month CalendarView and the header use.
        currentMonth = calendar.get(Calendar.MONTH) + 1
        currentDay = calendar.get(Calendar.DAY_OF_MONTH)
        calendarView?.scrollToCalendar(currentYear, currentMonth, currentDay)
        dateTimeTv?.text = "$currentYear/$currentMonth"
        calendarView?.setOnMonthChangeListener(object : CalendarView.OnMonthChangeListener {
            override fun onMonthChange(year: Int, month: Int) {
                loadData(year, month)
            }
        })
        calendarView?.setOnCalendarSelectListener(object : CalendarView.OnCalendarSelectListener {
            override fun onCalendarSelect(calendar: com.haibin.calendarview.Calendar, isClick: Boolean) {

                var isHave = false

                // A day counts as having notes only if one of its schemes carries the text "true",
                // which getSchemeCalendar sets on every marked day.
                if (calendar.schemes != null) {
                    for (i in 0 until calendar.schemes.size) {
                        if (calendar.schemes[i] != null) {
                            if (calendar.schemes[i].scheme == "true") {
                                isHave = true
                                break
                            }
                        }
                    }
                }


                // The header follows every selection, even one with isClick false or on a day
                // without notes.
                dateTimeTv!!.text = "${calendar.year}/${calendar.month}"
                // Only a click on a marked day closes the dialog; other selections just move the
                // highlight.
                if (isHave && isClick) {
                    dismiss()
                    val selectTime = DateUtils.formatDateString(
                        "${calendar.year}-${calendar.month}-${calendar.day}",
                        "yyyy-MM-dd"
                    )
                    chooseTime(selectTime)
                }
            }

            override fun onCalendarOutOfRange(calendar: com.haibin.calendarview.Calendar) {

            }
        })

        loadData(currentYear, currentMonth)
    }

    override fun onStart() {
        super.onStart()
        dialog?.apply {
            window?.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT)
            window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            val lp = window?.attributes
            lp?.gravity = Gravity.TOP
            // Overrides the MATCH_PARENT width with the screen width minus 20dp, pinned to the top
            // and pushed down 90dp.
            lp?.width = getScreenWidth(this@NoteDateDialog.context!!) - dpToPx(this@NoteDateDialog.context, 20)
            lp?.y = DensityUtil2.dp2px(this@NoteDateDialog.context, 90)
            window?.attributes = lp
        }
    }

    override fun startObserve() {
        viewModel.noteDateListLiveData.observe(this, Observer { list ->

            if (list.isNotEmpty()) {
                // The list is keyed by the millis of its first noteDate, parsed as yyyy-MM.
                val date =
                    DateUtils.parseToMillis(list[0].noteDate, "yyyy-MM")
                // Empty lists are not cached, so a month without notes is requested again each
                // time it is shown.
                cacheDate[date] = list
            }
            // Marks are refreshed for every emitted list, cached or not.
            loadDate(list)
        })
    }


    override fun initVM(): PlanNoteViewModel {
        return getViewModel()
    }

    override fun setView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.dialog_calendar_view, container, false)
        calendarView = view.findViewById(R.id.calendarView)
        dateTimeTv = view.findViewById(R.id.dateTimeTv)
        leftArrowIv = view.findViewById(R.id.leftArrowIv)
        rightArrowIv = view.findViewById(R.id.rightArrowIv)
        backCurrentDayTv = view.findViewById(R.id.backCurrentDayTv)

        backCurrentDayTv?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                calendarView?.scrollToCurrent()
            }
        })

        leftArrowIv?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                calendarView?.scrollToPre()
            }
        })

        rightArrowIv?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                calendarView?.scrollToNext()
            }
        })

        return view
    }

    private fun loadData(year: Int, month: Int) {
        val calendar = Calendar.getInstance()
        // Converts the 1-based month back to Calendar's 0-based month and moves to day 1. Hour,
        // minute, second and millisecond keep their values from getInstance.
        calendar.set(year, month - 1, 1)
        val date = calendar.timeInMillis

        // A missing key and a null entry both go to the view model. Only a stored list is drawn
        // straight away.
        if (cacheDate.containsKey(date)) {
            if (cacheDate[date] == null) {
                viewModel.getNoteDateList(DateUtils.getFormatDate(date, "yyyy-MM"), planId)
            } else {
                loadDate(cacheDate[date]!!)
            }
        } else {
            viewModel.getNoteDateList(DateUtils.getFormatDate(date, "yyyy-MM"), planId)
        }
    }

    private fun loadDate(list: List<NoteDateBean>) {
        // Keyed by the toString of a calendar built from the same fields, so two notes on one day
        // leave a single entry.
        val map = HashMap<String, com.haibin.calendarview.Calendar>()

        for (element in list) {
            val date = DateUtils.parseToMillis(element.noteDate, "yyyy-MM-dd")

            val calendar = Calendar.getInstance()
            calendar.time = Date(date)
            val value =
                getSchemeCalendar(
                    calendar.get(Calendar.YEAR),
                    calendar.get(Calendar.MONTH) + 1,
                    calendar.get(Calendar.DAY_OF_MONTH), -0x1000000, "true"
                ).toString()
            map.put(
                value,
                getSchemeCalendar(
                    calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1,
                    calendar.get(Calendar.DAY_OF_MONTH), -0x1000000, "true"
                )
            )
        }
        // Hands over the whole map, marking exactly the days in the given list.
        calendarView?.setSchemeDate(map)
    }


    private fun getSchemeCalendar(
        year: Int,
        month: Int,
        day: Int,
        color: Int,
        text: String
    ): com.haibin.calendarview.Calendar {
        val calendar = com.haibin.calendarview.Calendar()
        calendar.year = year
        calendar.month = month
        calendar.day = day
        calendar.schemeColor = color //如果单独标记颜色、则会使用这个颜色
        // The scheme colour is fixed here, so the color argument only sets schemeColor.
        calendar.addScheme(-0x1000000, text)
        return calendar
    }


    companion object {
        /**
         * Shows the dialog at once and returns it, so the caller sets chooseTime on the instance
         * after it is already showing.
         */
        fun newInstance(
            manager: FragmentManager,
            planId: Int,
            currentTime: String? = null
        ): NoteDateDialog {
            val dialog = NoteDateDialog()
            dialog.arguments = Bundle().apply {
                putString("currentTime", currentTime)
                putInt("planId", planId)
            }
            dialog.show(manager, "NoteDateDialog")
            return dialog
        }

    }
}
