/*
 * Shows a booking summary passed in by the caller, collects the customer's name and an optional
 * note, and submits the booking through AppointmentViewModel. start() packs an AddScheduleBean
 * into the intent, and initView() reads it back under the same key. initView() then fills the
 * summary views and wires the confirm button, which copies the typed text into that bean before
 * calling addSchedule. startObserve() reacts to the view model's result: a non-null string is
 * shown as an error toast, while null is treated as success and opens ScheduleListActivity. Both
 * text fields reject any insertion that contains a character matched by EmojiInputFilter.
 */
package com.cynelin.cosmetology.modular_salon.ui

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.text.InputFilter
import android.text.Spanned
import android.widget.EditText
import android.widget.TextView
import androidx.lifecycle.Observer
import com.cynelin.cosmetology.modular_base.base.BaseVMActivity
import com.cynelin.cosmetology.modular_base.ktx.MiscHelper
import com.cynelin.cosmetology.modular_base.ktx.ext.click
import com.cynelin.cosmetology.modular_base.util2.ImageLoader
import com.cynelin.cosmetology.modular_salon.R
import com.cynelin.cosmetology.modular_salon.bean.AddScheduleBean
import com.cynelin.cosmetology.modular_salon.model.AppointmentViewModel
import com.makeramen.roundedimageview.RoundedImageView
import org.koin.androidx.viewmodel.ext.android.getViewModel
import java.util.regex.Matcher
import java.util.regex.Pattern

class ConfirmScheduleActivity : BaseVMActivity<AppointmentViewModel>() {

    override fun startObserve() {
        // A null value marks success; any other value is the message to display.
        mViewModel.addScheduleLiveData.observe(this, Observer<String?> {
            if (it != null)
                showToast(it)
            else {
                showToast("预约成功")
                startActivity(Intent(this, ScheduleListActivity::class.java))
                MiscHelper.dispatch(2)

            }
        })
    }

    override fun getLayoutId(): Int = R.layout.modular_salon_appointment_confirm

    override fun initVM(): AppointmentViewModel = getViewModel(AppointmentViewModel::class)

    /**
     * Filled from the intent in initView(); stays null if the extra was absent.
     */
    var addScheduleBean: AddScheduleBean? = null
    override fun initData() {
    }


    override fun initView() {

        buildToolBar Bar@{
            title = "预约确认"
            toolBarBackgroundColor = Color.parseColor("#F5F6F8")
        }
        mImmersionBar?.statusBarColor(R.color.divider)?.init()
        // The key must match the one written in start().
        addScheduleBean = intent.getParcelableExtra<AddScheduleBean>("addScheduleBean")
        addScheduleBean?.let {
            findViewById<TextView>(R.id.timeTv).text = it.timeDesc
            findViewById<TextView>(R.id.storeNameTv).text = it.storeName
            findViewById<TextView>(R.id.distanceTv).text = it.distance
            findViewById<TextView>(R.id.userNameTv).text = it.craftsmanName
            ImageLoader.loadImageAutoGif(
                findViewById<RoundedImageView>(R.id.userPictureIv),
                it.picture,
                R.drawable.ic_placeholder
            )
        }
        findViewById<TextView>(R.id.confirmTv).click {
            val nameEt = findViewById<EditText>(R.id.nameEt)
            val description = findViewById<EditText>(R.id.markEt)
            // Only the name is required; an empty note is sent as an empty string.
            if (nameEt.text.toString().isEmpty()) {
                showToast("请输入姓名")
                return@click
            }
            // Requires the activity to have been launched with the extra. The bean is changed in
            // place, so a second tap sends the same object again with the current text.
            val data = addScheduleBean!!
            data.description = description.text.toString()
            data.customerName = nameEt.text.toString()
            mViewModel.addSchedule(data)
        }
        val emojiFilter = EmojiInputFilter()
        // Assigning filters replaces any filters already on the view, so the note's 50-character
        // cap has to be listed here alongside the emoji filter.
        findViewById<EditText>(R.id.nameEt).filters = arrayOf<InputFilter>(emojiFilter)
        findViewById<EditText>(R.id.markEt).filters =
            arrayOf<InputFilter>(emojiFilter, InputFilter.LengthFilter(50))


    }


    /**
     * Rejects a whole insertion when any character in it matches the pattern: returning an empty
     * string drops the inserted text, and returning null keeps it unchanged. For example, pasting
     * three letters followed by one matching character inserts nothing at all.
     */
    class EmojiInputFilter : InputFilter {
        var emoji: Pattern = Pattern.compile(
            "[\uD83C\uDC00-\uD83C\uDFFF]|[\uD83D\uDC00-\uD83D\uDFFF]|[\u2600-\u27FF]",
            Pattern.UNICODE_CASE or Pattern.CASE_INSENSITIVE
        )

        override fun filter(
            source: CharSequence,
            start: Int,
            end: Int,
            dest: Spanned,
            dstart: Int,
            dend: Int
        ): CharSequence? {
            val matcher: Matcher = emoji.matcher(source)
            if (matcher.find()) {
                return ""
            }
            return null
        }
    }

    companion object {
        /**
         * context may be null, in which case no activity is started.
         */
        fun start(context: Context?, addScheduleBean: AddScheduleBean) {
            val intent = Intent(context, ConfirmScheduleActivity::class.java)
            intent.putExtra("addScheduleBean", addScheduleBean)
            context?.startActivity(intent)
        }
    }
}
