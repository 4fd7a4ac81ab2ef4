/*
 * Collects another person's sex, birthday, height and nickname for a body-fat test, then hands
 * them to the view model before the testing screen opens. initData looks up a profile by the phone
 * number passed in the intent. If otherInfo returns one, the form is filled, the nickname row is
 * hidden and the start button is enabled. Otherwise each picker and the nickname result call
 * canTest, which enables the button once all four values are set. Pressing the button calls
 * addOtherInfo, and otherInformationLiveData then starts FatHelpOtherTestingActivity and closes
 * this screen.
 */
package com.cynelin.cosmetology.modular_hardware.fat

import android.annotation.SuppressLint
import android.content.Intent
import android.graphics.Color
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.lifecycle.Observer
import com.bigkoo.pickerview.builder.TimePickerBuilder
import com.bigkoo.pickerview.listener.OnTimeSelectListener
import com.cynelin.cosmetology.modular_base.base.BaseVMActivity
import com.cynelin.cosmetology.modular_base.base.tool.ToolBarBuild
import com.cynelin.cosmetology.modular_base.ktx.ext.gone
import com.cynelin.cosmetology.modular_base.ktx.ext.onClick
import com.cynelin.cosmetology.modular_base.util2.DateUtil
import com.cynelin.cosmetology.modular_base.util2.UserInfoStore
import com.cynelin.cosmetology.modular_base.widget.dialog.PickerItem
import com.cynelin.cosmetology.modular_base.widget.dialog.RulerDialog
import com.cynelin.cosmetology.modular_base.widget.dialog.SelectDialog
import com.cynelin.cosmetology.modular_hardware.R
import com.cynelin.cosmetology.modular_hardware.family.FamilyModifyNameActivity
import com.cynelin.cosmetology.modular_hardware.fat.model.BodyReportViewModel
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Calendar
import java.util.Date
import org.koin.androidx.viewmodel.ext.android.getViewModel

class FatHelpOtherTestActivity : BaseVMActivity<BodyReportViewModel>() {
    override fun getLayoutId(): Int = R.layout.modular_hardware_activity_help_other_test
    override fun initVM(): BodyReportViewModel = getViewModel()
    /**
     * Kept so the otherInfo observer can replace the title with the found user's name.
     */
    private var toolBarBuild: ToolBarBuild? = null
    private var selectDate: Calendar? = null
    private var birthday: String? = null
    /**
     * Holds 1 or 2 from the sex picker; a found profile's value is copied as is.
     */
    var sex: Int? = null
    private var age: Int? = null
    var height: Float? = null
    private var userPhone: String? = null
    private var username: String? = null
    /**
     * Set only from a found profile, so it stays null for a new person and is passed to
     * addOtherInfo that way.
     */
    private var othersUserId: String? = null
    override fun initView() {
        toolBarBuild = buildToolBar {
            title = "添加用户"
        }
        findViewById<RelativeLayout>(R.id.sexLayout).onClick {
            showPopWindow()
        }
        findViewById<RelativeLayout>(R.id.birthdayLayout).onClick {
            showDateTime()
        }
        findViewById<RelativeLayout>(R.id.heightLayout).onClick {
            // The ruler opens at the logged-in user's stored height; the chosen Float is shown
            // with its decimal, e.g. 165.0 becomes "165.0 cm".
            RulerDialog.show(this,UserInfoStore.getUserInfo().height!!.toFloat(),end = {
                this@FatHelpOtherTestActivity.height = it
                findViewById<TextView>(R.id.tvHeight).text = "$it cm"
                canTest()
            })
        }
        findViewById<TextView>(R.id.beginTestTv).run {
            // Starts disabled; only canTest and the otherInfo observer turn it on.
            isEnabled = false
            this.onClick {
                showLoading()
                // Reached only once the button is enabled, by canTest() or a found profile, so
                // sex, birthday and username are set here. Height goes as its text form, e.g.
                // 170.0f becomes "170.0" (the form's height, not this button's).
                mViewModel.addOtherInfo(sex!!, birthday!!, this@FatHelpOtherTestActivity.height.toString(), userPhone!!,othersUserId,username!!)
            }
        }
        // Read here so that initData, which runs afterwards, can search by it.
        userPhone = intent.getStringExtra("userPhone")
        findViewById<TextView>(R.id.phoneTv).text = userPhone
        findViewById<RelativeLayout>(R.id.nickLayout).onClick {
           // Passes the current name, or an empty one; the edited name returns through
           // onActivityResult.
           FamilyModifyNameActivity.start(this,username?:"",0,1)
        }
    }

    override fun initData() {
        // With no phone extra no search runs, and the form must be filled by hand.
        userPhone?.let {
            showContentLoading()
            mViewModel.searchOtherInfo(it)
        }
    }

    override fun startObserve() {
        mViewModel.otherInfo.observe(this, Observer {
            dismissContentLoading()
            // A null result leaves the form empty for manual entry, though the loading view is
            // still dismissed.
            if (it != null) {
                toolBarBuild?.titleTv?.text = it.username
                username = it.username
                findViewById<TextView>(R.id.tvSex).text = if (it.sex == 1) "男" else "女"
                sex = it.sex
                findViewById<TextView>(R.id.tv_birthday).text = it.birthday
                birthday = it.birthday
                age = it.age
                findViewById<TextView>(R.id.tvHeight).text = it.height
                // The profile's height string is parsed here, so "170" becomes 170.0f.
                height = it.height.toFloat()
                findViewById<TextView>(R.id.phoneTv).text = it.phone
                userPhone = it.phone
                // Hidden because the found profile's username is used as is.
                findViewById<RelativeLayout>(R.id.nickLayout).gone()
                findViewById<TextView>(R.id.beginTestTv).isEnabled = true
                othersUserId = it.othersUserId
            }
        })
        mViewModel.otherInformationLiveData.observe(this, Observer {
             dismissLoading()
            // Passes the current form values; age comes from the date picker or the found profile.
            FatHelpOtherTestingActivity.start(this,sex,height,age,it.recordOthersId)
            finish()
        })
    }
    /**
     * 根据用户输入信息，控制按钮是否有效
     */
    private fun canTest() {
        // Age is not checked because the date picker sets it together with birthday.
        findViewById<TextView>(R.id.beginTestTv).isEnabled = birthday != null && height!=null &&sex!=null && username !=null
    }

    /**
     * 出生日期选择
     */
    private fun showDateTime() {
        // Reset to now on each call, so the picker always opens at today rather than the last
        // choice.
        selectDate = Calendar.getInstance()
        val startDate = Calendar.getInstance()
        // The earliest allowed date is today's month and day, 99 years back; the latest is now.
        startDate.set(Calendar.YEAR, Calendar.getInstance().get(Calendar.YEAR) - 99)
        TimePickerBuilder(
            this,
            OnTimeSelectListener { date, _ ->
                val calendar = Calendar.getInstance()
                calendar.time = date
                selectDate = calendar
                val s = getTime(date)
                findViewById<TextView>(R.id.tv_birthday).text = s
                birthday = s
                // Age is worked out from the picked date, so it stays in step with birthday.
                age = DateUtil.getAgeFromBirthday(selectDate!!.time,mContext)
                canTest()
            })
            .setRangDate(startDate, Calendar.getInstance())
            .setDate(selectDate)
            .setBgColor(Color.parseColor("#FFF5F6F8"))
            .setTextColorCenter(resources.getColor(R.color.colorBlack))
            .setContentTextSize(15)
            .setLineSpacingMultiplier(15f)
            .setSubmitText("确定")
            .setCancelText("取消")
            .setSubCalSize(15)
            .setItemVisibleCount(5)
            .setTitleBgColor(-0x1)
            .setSubmitColor(resources.getColor(R.color.colorPrimary))
            .setCancelColor(resources.getColor(R.color.colorBlack))
            .build()
            .show()
    }

    /**
     * 性别选择
     */
    private fun showPopWindow() {
        val mSelectDialog = SelectDialog(this@FatHelpOtherTestActivity)

        val list = ArrayList<PickerItem>()
        list.add(PickerItem( "男", 1))
        list.add(PickerItem( "女", 2))

        mSelectDialog.show(list, listener = object : SelectDialog.OnSelectListener {
            override fun onSelect(mPickerItem: PickerItem) {
                // Index 2 shows female and any other index shows male, matching the two items
                // above.
                findViewById<TextView>(R.id.tvSex).text = if (mPickerItem.index == 2) "女" else "男"
                sex = mPickerItem.index
                canTest()
                mSelectDialog.dismiss()
            }
        })
    }
    /**
     * 时间转换
     */
    @SuppressLint("SimpleDateFormat")
    fun getTime(date: Date): String {//可根据需要自行截取数据显示
        // Gives a zero-padded year-month-day string, which is both shown and stored as birthday
        // for addOtherInfo.
        val format = SimpleDateFormat("yyyy-MM-dd")
        return format.format(date)
    }

    protected override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only result code 1111 with data is handled, and the request code is ignored; the
        // familyNick extra becomes username, and canTest re-checks the button.
        if (data != null && resultCode == 1111) {
            username = data.getStringExtra("familyNick")
            findViewById<TextView>(R.id.tvNickName).text = username
            canTest()
        }
    }
}
