/*
 * Collects the user's sex and birthday on one screen and hands them, together with an age, to
 * PerfectHeightActivity. A date picker is built into the timePanel frame, and its scroll listener
 * keeps the age and birthday fields up to date. The two sex buttons set the sex field and swap
 * their backgrounds. The continue button reads all three fields, checks them, and starts the next
 * screen.
 */
package com.cynelin.cosmetology.modular_login.ui

import android.annotation.SuppressLint
import android.graphics.Color
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import android.widget.Button
import com.bigkoo.pickerview.builder.TimePickerBuilder
import com.bigkoo.pickerview.listener.CustomListener
import com.bigkoo.pickerview.listener.OnTimeSelectChangeListener
import com.bigkoo.pickerview.listener.OnTimeSelectListener
import com.bigkoo.pickerview.view.TimePickerView
import com.cynelin.cosmetology.modular_base.base.BaseActivity
import com.cynelin.cosmetology.modular_base.ktx.ext.onClick
import com.cynelin.cosmetology.modular_base.util2.DateUtil
import com.cynelin.cosmetology.modular_base.util2.IntentHelper
import com.cynelin.cosmetology.modular_base.util2.ToastUtils
import com.cynelin.cosmetology.modular_login.R
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.HashMap

class PerfectInformationActivity : BaseActivity() {
    /**
     * Stays 0 until the picker's change listener first fires, so the continue button refuses to
     * proceed until the user scrolls the picker.
     */
    private var age: Int = 0
    /**
     * 2 is paired with the imWuman button and 1 with imMan; the default of 2 matches the
     * backgrounds set at the start of initView.
     */
    var sex: Int = 2
    /**
     * Held as a yyyy-MM-dd string, the same pattern the click handler uses to parse it back.
     */
    var birthday: String? = null

    @SuppressLint("SimpleDateFormat")
    private fun formatDate(date: Date): String {
        return SimpleDateFormat("yyyy-MM-dd").format(date)
    }

    override fun getLayoutId(): Int {
        return R.layout.modular_login_activity_perfect_information
    }

    override fun initView() {
        buildToolBar {
            title = "完善个人信息"
        }
        val imMan = findViewById<TextView>(R.id.imMan)
        imMan.background = resources.getDrawable(R.drawable.ic_man_false)
        val imWuman = findViewById<TextView>(R.id.imWuman)
        imWuman.background = resources.getDrawable(R.drawable.ic_wumen_ture)

        //时间选择器
        val pvCustomTime: TimePickerView
        //控制时间范围
        val startDate = Calendar.getInstance()
        // The earliest selectable date is today's month and day 99 years back, so a current year Y
        // gives a range from Y-99 to now.
        startDate[Calendar.YEAR] = Calendar.getInstance()[Calendar.YEAR] - 99
        val selectDate = Calendar.getInstance()
        // Birthday starts as today's date, so it has a value before any scroll.
        birthday = formatDate(selectDate.time)
        pvCustomTime = TimePickerBuilder(this,
            OnTimeSelectListener { date, v -> })
            .setTimeSelectChangeListener(OnTimeSelectChangeListener { date ->
                val selectedDate = Calendar.getInstance()
                selectedDate.time = date
                // Stores the DateUtil result plus one; the click handler treats an age of 0 as an
                // invalid choice.
                age = DateUtil.getAgeFromBirthday(date, this@PerfectInformationActivity) + 1
                birthday = formatDate(date)
            })
            .setLayoutRes(R.layout.modular_login_pickerview_custom_time,
                CustomListener {})
            .setRangDate(startDate, Calendar.getInstance())
            .setDecorView(findViewById<View>(R.id.timePanel) as FrameLayout)
            //年月日时分秒 的显示与否，不设置则默认全部显示
            .setType(booleanArrayOf(true, true, true, false, false, false))
            .setDate(selectDate)
            .setBgColor(Color.parseColor("#FFF5F6F8"))
            .setTextColorCenter(resources.getColor(R.color.colorBlack))
            .setLabel("年", "月", "日", "", "", "")
            .setLineSpacingMultiplier(15.0f)
            .setSubCalSize(15)
            .setItemVisibleCount(5)
            .build()
        // The back key does not dismiss the picker.
        pvCustomTime.setKeyBackCancelable(false)
        pvCustomTime.show(false)

        val tvLoginPas = findViewById<Button>(R.id.tvLoginPas)
        tvLoginPas.onClick {
            // Blocks continuing until the picker has set a non-zero age.
            if (age == 0){
                ToastUtils.show(this,"出生日期不能在当今日期之后！")
                return@onClick
            }
            val param = HashMap<String, Any?>()
            param["age"] = age
            param["sex"] = sex
            param["birthday"] = birthday
            // Parses the birthday string back to milliseconds and rejects any date later than the
            // current time.
            if (DateUtil.parseToMillis(birthday, "yyyy-MM-dd") > System.currentTimeMillis()) {
                ToastUtils.show(this, "出生日期不能在当今日期之后！")
                return@onClick
            }
            // The map carries age, sex and birthday to the next screen.
            IntentHelper.startActivity(this, PerfectHeightActivity::class.java, param)
        }

        // Each sex button sets its code and swaps both backgrounds so that only the chosen one
        // shows as selected.
        imWuman.onClick {
            sex = 2
            findViewById<TextView>(R.id.imMan).background = resources.getDrawable(R.drawable.ic_man_false)
            findViewById<TextView>(R.id.imWuman).background = resources.getDrawable(R.drawable.ic_wumen_ture)
        }
        imMan.onClick {
            sex = 1
            findViewById<TextView>(R.id.imMan).background = resources.getDrawable(R.drawable.ic_man_ture)
            findViewById<TextView>(R.id.imWuman).background = resources.getDrawable(R.drawable.ic_wuman_false)
        }
    }
}
