/*
 * First step of profile setup: the user picks a sex with two toggle views and a birth date on a
 * styled wheel date picker. The picker's listener keeps age and birthday current, while the sex
 * views keep sax current. The next button refuses to continue while age is 0, then passes age, sax
 * and birthday to PerfectHeightActivity.
 */
package com.cynelin.cosmetology.plogin

import android.graphics.Color
import android.widget.Button
import android.widget.TextView
import com.cynelin.cosmetology.R
import com.cynelin.cosmetology.base.BaseActivity
import com.cynelin.cosmetology.ktx.ext.throttleClick
import com.cynelin.cosmetology.util.ActivityNavigator
import com.cynelin.cosmetology.util.DateUtils
import com.cynelin.cosmetology.util.ToastUtil
import com.zyyoona7.picker.DatePickerView
import com.zyyoona7.picker.base.BaseDatePickerView
import com.zyyoona7.picker.ex.DayWheelView
import com.zyyoona7.picker.ex.MonthWheelView
import com.zyyoona7.picker.ex.YearWheelView
import java.util.Date

//完善个人信息
class PerfectInformationActivity : BaseActivity() {
    override fun getLayoutId() = R.layout.activity_perfect_information
    /**
     * Sex code sent on as "sax": 1 when the imWuman view is chosen, 2 for imMan. It starts at 1 to
     * match the initial backgrounds set at the top of initView.
     */
    var sax: Int = 1
    /**
     * Only assigned in the date listener, so it stays 0 until the user picks a date.
     */
    private var age = 0
    var birthday: String? = null
    override fun initView() {
        titleTv?.text = "完善个人信息"
        findViewById<TextView>(R.id.imMan).background = resources.getDrawable(R.mipmap.ic_man_false);
        findViewById<TextView>(R.id.imWuman).background = resources.getDrawable(R.mipmap.ic_wumen_ture);
        findViewById<DatePickerView>(R.id.dpvDefault).setTextSize(24f, true)
        findViewById<DatePickerView>(R.id.dpvDefault).setShowDivider(true)
        findViewById<DatePickerView>(R.id.dpvDefault).setShowLabel(false)
        findViewById<DatePickerView>(R.id.dpvDefault).setDividerType(0)
        findViewById<DatePickerView>(R.id.dpvDefault).setLineSpacing(20f, true)
        findViewById<DatePickerView>(R.id.dpvDefault)
            .setNormalItemTextColorRes(R.color.ItemTextColorRes)
        findViewById<DatePickerView>(R.id.dpvDefault)
            .setSelectedRectColor(Color.parseColor("#ffffff"))
        findViewById<DatePickerView>(R.id.dpvDefault).setDividerHeight(10f, true)
        findViewById<DatePickerView>(R.id.dpvDefault).setVisibleItems(7)
        findViewById<DatePickerView>(R.id.dpvDefault).setDividerColor(Color.parseColor("#F5F6F8"))
        findViewById<DatePickerView>(R.id.dpvDefault).setCurved(false)
        //弧形下陷动态调整
        val yearWv: YearWheelView = findViewById<DatePickerView>(R.id.dpvDefault).yearWv
        val monthWv: MonthWheelView = findViewById<DatePickerView>(R.id.dpvDefault).monthWv
        val dayWv: DayWheelView = findViewById<DatePickerView>(R.id.dpvDefault).dayWv
        // Labels each wheel item, e.g. year 1995 shows as "1995年", month 3 as "3月" and day 5 as
        // "05日" because of %02d.
        yearWv.setIntegerNeedFormat("%d年")
        monthWv.setIntegerNeedFormat("%d月")
        dayWv.setIntegerNeedFormat("%02d日")
        yearWv.setCurvedArcDirectionFactor(0.65f)
        dayWv.setCurvedArcDirectionFactor(0.65f)
        // Seeds birthday from the wheels' current selection, so it has a value before any scroll.
        // The format is unpadded, e.g. "1995-3-5", the same as in the listener below.
        birthday = "" + yearWv.selectedYear + "-" + monthWv.selectedMonth + "-" + dayWv.selectedDay
        findViewById<DatePickerView>(R.id.dpvDefault).setOnDateSelectedListener(object :
            com.zyyoona7.picker.listener.OnDateSelectedListener {
            override fun onDateSelected(
                view: BaseDatePickerView,
                year: Int,
                month: Int,
                day: Int,
                date: Date?
            ) {
                // Age comes from DateUtils using the Date the picker reports, and birthday is
                // rebuilt from the separate year, month and day ints.
                age = DateUtils.calculateAge(date, this@PerfectInformationActivity)
                birthday = "" + year + "-" + month + "-" + day
            }
        })
        val btnNext=findViewById<Button>(R.id.tvLoginPas);
        btnNext.throttleClick {
          // An age of 0 blocks navigation, whether no date has been picked yet or the calculated
          // age really is 0.
          if (age==0){
              ToastUtil.show("请选择您的年龄")
              return@throttleClick
          }
           // Keys match the extras PerfectHeightActivity reads, including the spelling "sax".
           val param=HashMap<String, Any?>()
              param.put("age",age)
              param.put("sax",sax)
              param.put("birthday",birthday)
            ActivityNavigator.navigateTo(this@PerfectInformationActivity, PerfectHeightActivity::class.java, param)
        }
        // Each sex view sets the code and replaces the backgrounds of both views, so the two
        // always change together.
        findViewById<TextView>(R.id.imWuman).throttleClick {
            sax = 1
            findViewById<TextView>(R.id.imMan).background = resources.getDrawable(R.mipmap.ic_man_false);
            findViewById<TextView>(R.id.imWuman).background = resources.getDrawable(R.mipmap.ic_wumen_ture);
        }
        findViewById<TextView>(R.id.imMan).throttleClick {
            sax = 2
            findViewById<TextView>(R.id.imMan).background = resources.getDrawable(R.mipmap.ic_man_ture);
            findViewById<TextView>(R.id.imWuman).background = resources.getDrawable(R.mipmap.ic_wuman_false);
        }
    }

}
