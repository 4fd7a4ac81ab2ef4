/*
 * Collects a sex and a birth date for another person, asks the view model to create a record, then
 * passes the returned recordOthersId to SkinCameraActivity.startForOther. Sex comes from a
 * two-item select dialog and the birth date from a wheel picker. Each choice updates its label and
 * calls canTest, which toggles the start button's selected state. The click handler checks both
 * values again itself, and the observer in startObserve navigates and finishes this screen.
 */
package com.cynelin.cosmetology.modular_hardware.skin

import android.annotation.SuppressLint
import android.graphics.Color
import androidx.lifecycle.Observer
import com.bigkoo.pickerview.builder.TimePickerBuilder
import com.bigkoo.pickerview.listener.OnTimeSelectListener
import com.cynelin.cosmetology.modular_base.base.BaseVMActivity
import com.cynelin.cosmetology.modular_base.ktx.ext.onClick
import com.cynelin.cosmetology.modular_base.util2.DateUtil
import com.cynelin.cosmetology.modular_base.widget.dialog.PickerItem
import com.cynelin.cosmetology.modular_base.widget.dialog.SelectDialog
import com.cynelin.cosmetology.modular_hardware.R
import com.cynelin.cosmetology.modular_hardware.skin.model.SkinReportViewModel
import kotlinx.android.synthetic.main.modular_hardware_activity_skin_help_other_test.*
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import org.koin.androidx.viewmodel.ext.android.getViewModel

class SkinHelpOtherTestActivity : BaseVMActivity<SkinReportViewModel>() {

    /**
     * Holds the chosen PickerItem index, 1 or 2, and stays null until a choice is made.
     */
    var sex: Int? = null
    /**
     * Stays null until a date is confirmed in the picker.
     */
    private var selectDate: Calendar? = null

    override fun getLayoutId(): Int = R.layout.modular_hardware_activity_skin_help_other_test

    override fun initVM(): SkinReportViewModel = getViewModel()

    override fun initView() {
        buildToolBar {
            title = "添加资料"
            backIconRes = R.drawable.ic_close_black
        }

        sexLayout.onClick {
            showPopWindow()
        }
        birthdayLayout.onClick {
            showDateTime()
        }
        // The button starts unselected and only canTest changes it.
        beginTestTv.isSelected = false
        beginTestTv.onClick {
            // If either value is missing, a toast is shown instead. For example, 女 and a birth
            // date of 1990-05-03 send (2, "1990-05-03", 2).
            if (selectDate != null && sex != null) {
                mViewModel.createOtherInformation(sex!!, DateUtil.formatTimestamp(selectDate!!.timeInMillis, "yyyy-MM-dd"), 2)
            } else showToast("请确认资料信息是否填写完整")

        }

    }

    override fun initData() {
    }

    override fun startObserve() {
        // Every emission opens the next screen and closes this one.
        mViewModel.recordOthersID.observe(this, Observer {
            SkinCameraActivity.startForOther(this, it.recordOthersId)
            finish()
        })
    }

    private fun canTest() {
        // Only sets the selected state; the click handler does its own check.
        beginTestTv.isSelected = selectDate != null && sex != null
    }

    private fun showDateTime() {
        // The wheels start on today. selectDate itself changes only when a date is confirmed.
        // earliest selectable date: 99 years back from today
        val startDate = Calendar.getInstance()
        // Only the year is moved back, so the earliest date is today's month and day in the year
        // 99 years ago.
        startDate.set(Calendar.YEAR, Calendar.getInstance().get(Calendar.YEAR) - 99)

        // Wraps the picked Date in a new Calendar so the click handler can format its millis.
        TimePickerBuilder(this, OnTimeSelectListener { date, v ->
            val c = Calendar.getInstance()
            c.time = date
            selectDate = c
            tv_birthday.text = getTime(date)
            canTest()
        })
                .setRangDate(startDate, Calendar.getInstance())
                .setDate(Calendar.getInstance())
                .setBgColor(Color.parseColor("#FFF5F6F8"))
                .setTextColorCenter(resources.getColor(R.color.colorBlack))
                .setContentTextSize(15)
                .setLineSpacingMultiplier(15.0f)
                .setSubmitText("确定")
                .setCancelText("取消")
                .setSubCalSize(15)
                .setItemVisibleCount(5)
                .setTitleBgColor(Color.WHITE)
                .setSubmitColor(resources.getColor(R.color.colorPrimary))
                .setCancelColor(resources.getColor(R.color.colorBlack))
                .build().show()
    }

    private fun showPopWindow() {
        val dialog = SelectDialog(this)
        val list = ArrayList<PickerItem>()
        list.add(PickerItem("男",1))
        list.add(PickerItem("女",2))
        dialog.show(list,object : SelectDialog.OnSelectListener{
            override fun onSelect(bean: PickerItem) {
                // Any index other than 2 is shown as 男.
                tvSex.text = if (bean.index == 2) "女" else "男"
                sex = bean.index
                canTest()
                dialog.dismiss()
            }

        })
    }

    @SuppressLint("SimpleDateFormat")
    private fun getTime(date: Date): String {
        // Builds a new formatter on each call, using the device's default locale.
        val format = SimpleDateFormat("yyyy-MM-dd")
        return format.format(date)
    }
}
