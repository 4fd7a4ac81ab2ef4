/*
 * Shows a top-anchored calendar dialog for one plan, marks the days that have notes, and hands a
 * clicked marked day back to the caller as a string. initData reads the plan id and optional start
 * date from the arguments, positions the calendar, and calls loadMonth for that month and on every
 * month change. loadMonth reuses the month's entry in cacheDate or asks PlanNoteViewModel to load
 * it. The observer in startObserve caches non-empty results and passes every result to
 * markSchemes. Launcher.show supplies the arguments that initData requires.
 */
package com.cynelin.cosmetology.modular_plan.util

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
import com.cynelin.cosmetology.modular_base.base.BaseVMDialogFragment
import com.cynelin.cosmetology.modular_base.util2.DateUtil
import com.cynelin.cosmetology.modular_base.util2.DensityUtils
import com.cynelin.cosmetology.modular_base.ktx.ext.dpToPx
import com.cynelin.cosmetology.modular_base.ktx.ext.getScreenWidth
import com.cynelin.cosmetology.modular_plan.R
import com.cynelin.cosmetology.modular_plan.bean.NoteDateBean
import com.cynelin.cosmetology.modular_plan.model.PlanNoteViewModel

import org.koin.androidx.viewmodel.ext.android.getViewModel

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.HashMap

import kotlin.properties.Delegates

/**
 * Description: 计划记录记录日期dialog
 */
class NoteDateDialog : BaseVMDialogFragment<PlanNoteViewModel>() {
    private var calendarView: CalendarView? = null
    var dateTimeTv: TextView? = null
    var backCurrentDayTv: TextView? = null
    var leftArrowIv: ImageView? = null
    var rightArrowIv: ImageView? = null
    /**
     * currentYear, currentMonth and currentDay hold the starting date set in initData, with the
     * month 1-based (1 to 12).
     */
    var currentYear = 0
    var currentMonth = 0
    var currentDay = 0
    /**
     * Reading planId before initData assigns it throws IllegalStateException, so loadMonth must
     * not run earlier.
     */
    var planId: Int by Delegates.notNull()
    /**
     * Keys are the millis of a month start, as computed in loadMonth. Values are that month's note
     * dates, which lets a revisited month skip the view model.
     */
    private var cacheDate: HashMap<Long, List<NoteDateBean>> = HashMap()

    fun setCacheDate(cacheDate: HashMap<Long, List<NoteDateBean>>) {
        // The caller's map is kept by reference, so results cached by the observer are also
        // written into it and can be reused by a later dialog.
        this.cacheDate = cacheDate
    }

    /**
     * The default is a no-op, so a click on a marked day without setChooseTime only dismisses the
     * dialog.
     */
    private var chooseTime: (String) -> Unit = {}

    fun setChooseTime(chooseTime: (String) -> Unit) {
        this.chooseTime = chooseTime
    }


    override fun initData() {
        // getInt cannot return null, so the !! fails only when the dialog was created without
        // arguments, which Launcher.show always sets.
        planId = arguments?.getInt("planId", 0)!!
        // 获取当前时间
        val calendar = Calendar.getInstance()

        // A supplied currentTime must match yyyy-MM-dd, or parse throws. Without it the start date
        // is DateUtil.getNowMillis().
        arguments?.getString("currentTime")?.let {
            val sdf = SimpleDateFormat("yyyy-MM-dd")
            val date = sdf.parse(it)!!
            calendar.time = date
        } ?: run {
            calendar.time = Date(DateUtil.getNowMillis())
        }

        currentYear = calendar.get(Calendar.YEAR)
        // Calendar.MONTH is 0-based, so March gives 2 and becomes 3 here. loadMonth subtracts the
        // 1 again.
        currentMonth = calendar.get(Calendar.MONTH) + 1
        currentDay = calendar.get(Calendar.DATE)
        calendarView?.a(currentYear, currentMonth, currentDay)
        // The header has no zero padding, so March shows as year/3.
        dateTimeTv?.text = """$currentYear/$currentMonth"""
        calendarView?.setOnMonthChangeListener { year, month ->
            loadMonth(year, month)
        }
        calendarView?.setOnCalendarSelectListener(object : CalendarView.l {
            override fun a(calendar: com.haibin.calendarview.Calendar) {

            }

            // The header follows every selection. Only a user click on a day carrying a scheme
            // with text "true" dismisses the dialog and reports the date. Unmarked days leave the
            // dialog open.
            override fun a(calendar: com.haibin.calendarview.Calendar, isClick: Boolean) {
                dateTimeTv?.text = """${calendar.year}/${calendar.month}"""
                if (!isClick) {
                    return
                }
                var hasSign = false
                // The scheme text "true" is the marker that createSchemeCalendar attaches to every
                // day built by markSchemes.
                calendar.schemes?.let {
                    for (i in it.indices) {
                        if (it[i] == null) {
                            continue
                        }
                        if ("true" == it[i]?.scheme) {
                            hasSign = true
                            break
                        }
                    }
                }
                if (hasSign) {
                    dismiss()
                    // This builds an unpadded string such as year-3-5, which is run through
                    // DateUtil.convertDateFormat with yyyy-MM-dd before it reaches chooseTime.
                    val sallTime = "${calendar.year}-${calendar.month}-${calendar.day}"
                    val l = DateUtil.convertDateFormat(sallTime, "yyyy-MM-dd")
                    chooseTime(l)
                }
            }
        })
        loadMonth(currentYear, currentMonth)
    }

    fun loadMonth(year: Int, month: Int) {
        // set changes only year, month and day, so the hour, minute, second and millisecond from
        // getInstance stay in the key computed below.
        val cal = Calendar.getInstance().apply {
            set(year, month - 1, 1)
        }
        val timeInMillis = cal.timeInMillis
        val time = DateUtil.formatTimestamp(timeInMillis, "yyyy-MM")
        // On a cache hit the month is marked from memory and nothing is requested. Otherwise the
        // view model loads it by its yyyy-MM string, and the result arrives in startObserve.
        cacheDate[timeInMillis]?.let {
            if (cacheDate.containsKey(timeInMillis)) {
                markSchemes(it)
                return
            }
        }
        mViewModel.loadNoteDates(time, planId)
    }

    fun markSchemes(data: List<NoteDateBean>) {
        val schemeDailyMap = HashMap<String, com.haibin.calendarview.Calendar>()
        // Each noteDate is parsed with yyyy-MM-dd and split into a 1-based month and a day.
        // Entries on the same day produce the same toString key, so they collapse into one mark.
        for (item in data) {
            val millis = DateUtil.parseToMillis(item.noteDate, "yyyy-MM-dd")
            val cal = Calendar.getInstance().apply {
                time = Date(millis)
            }
            val year = cal.get(Calendar.YEAR)
            val month = cal.get(Calendar.MONTH) + 1
            val day = cal.get(Calendar.DAY_OF_MONTH)
            schemeDailyMap[createSchemeCalendar(
                year,
                month,
                day,
                0xFF000000.toInt(),
                "true"
            ).toString()] =
                createSchemeCalendar(year, month, day, 0xFF000000.toInt(), "true")
        }
        // An empty list passes an empty map here.
        calendarView?.setSchemeDate(schemeDailyMap)
    }

    private fun createSchemeCalendar(
        year: Int,
        month: Int,
        day: Int,
        color: Int,
        text: String
    ): com.haibin.calendarview.Calendar {
        // Whatever color is passed, the scheme itself is added in black, with text as its marker
        // string.
        val calendar = com.haibin.calendarview.Calendar()
        calendar.year = year
        calendar.month = month
        calendar.day = day
        calendar.setSchemeColor(color)
        calendar.addScheme(0xFF000000.toInt(), text)
        return calendar
    }

    override fun onStart() {
        super.onStart()
        dialog?.apply {
            window?.setLayout(
                WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.WRAP_CONTENT
            )
            window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            window?.attributes?.let {
                it.gravity = Gravity.TOP
                this@NoteDateDialog.context!!.apply {
                    // The width set here replaces the MATCH_PARENT above, leaving 20dp less than
                    // the screen width. The dialog then sits 90dp below the top edge. context!!
                    // requires the fragment to be attached.
                    it.width = getScreenWidth(this) - dpToPx(20)
                    it.y = DensityUtils.dp2px(this, 90)
                }
            }
            // Assigning the attributes back to the window applies the changed gravity, width and
            // offset.
            window?.attributes = window?.attributes
        }
    }

    override fun startObserve() {
        // 监听日期变化
        mViewModel.noteDates.observe(this, Observer {
            // Only non-empty results are cached, keyed by the first item's noteDate parsed with
            // yyyy-MM. An empty month is therefore requested again on every visit, yet it is still
            // passed to markSchemes.
            if (it.isNotEmpty()) {
                val l = DateUtil.parseToMillis(it[0].noteDate, "yyyy-MM")
                cacheDate[l] = it
            }
            markSchemes(it)
        })
    }

    override fun initVM(): PlanNoteViewModel = getViewModel()


    override fun setView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? =
        inflater.inflate(R.layout.modular_plan_dialog_calendar_view, container, false)
            .apply {
                // initData works on these views. Any of them still null makes its safe calls do
                // nothing.
                calendarView = findViewById(R.id.calendarView)
                dateTimeTv = findViewById(R.id.dateTimeTv)
                leftArrowIv = findViewById(R.id.leftArrowIv)
                rightArrowIv = findViewById(R.id.rightArrowIv)
                backCurrentDayTv = findViewById(R.id.backCurrentDayTv)

//                当月
                backCurrentDayTv?.setOnClickListener {
                    calendarView?.h()
                }
//                上一月
                leftArrowIv?.setOnClickListener {
                    calendarView?.j()
                }
//                下一月
                rightArrowIv?.setOnClickListener {
                    calendarView?.i()
                }
            }


    companion object Launcher {
        /**
         * The returned dialog is already showing, so setChooseTime and setCacheDate are called on
         * it afterwards. A null currentTime makes initData start from the current date.
         */
        fun show(manager: FragmentManager, planId: Int, currentTime: String? = null) =
            NoteDateDialog().apply {
                arguments = Bundle().apply {
                    putString("currentTime", currentTime)
                    putInt("planId", planId)
                }
                show(
                    manager, "NoteDateDialog"
                )
            }
    }
}
