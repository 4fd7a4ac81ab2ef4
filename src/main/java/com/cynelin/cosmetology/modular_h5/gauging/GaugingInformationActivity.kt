/*
 * Collects sex, birthday, height and weight before a quiz, prefilled from the stored user info,
 * and hands them to the questions screen. launch passes the quiz type as the "type" extra, and
 * initView reads it and wires up the sex buttons and the next button. next checks the fields and
 * writes them into a copy of the stored UserInfo made by a JSON round trip. It then starts
 * GaugingQuestionsActivity with that copy as JSON and finishes.
 */
package com.cynelin.cosmetology.modular_h5.gauging

import android.content.Context
import android.content.Intent
import android.text.TextUtils
import android.widget.EditText
import android.widget.TextView
import com.blankj.utilcode.util.GsonUtils
import com.cynelin.cosmetology.modular_base.base.BaseActivity
import com.cynelin.cosmetology.modular_base.bean.UserInfo
import com.cynelin.cosmetology.modular_base.ktx.ext.click
import com.cynelin.cosmetology.modular_base.util2.UserInfoStore
import com.cynelin.cosmetology.modular_h5.R

/**
 * 测验前确认个人信息：性别、生日、身高、体重，随答案一起提交
 */
class GaugingInformationActivity : BaseActivity() {

    companion object {
        fun launch(context: Context?, type: Int) {
            // A null context starts nothing.
            context?.let {
                val intent = Intent(it, GaugingInformationActivity::class.java)
                intent.putExtra("type", type)
                it.startActivity(intent)
            }
        }
    }

    private var testType = 0
    /**
     * 1 and 2 are set by the man and woman buttons; next accepts no other value, so a stored 0
     * must be replaced by a tap.
     */
    private var sex = 0

    override fun getLayoutId(): Int = R.layout.modular_h5_activity_gauging_information

    override fun initView() {
        buildToolBar { title = "个人信息" }
        // Defaults to 0 when started without the extra.
        testType = intent.getIntExtra("type", 0)
        val userInfo = UserInfoStore.getUserInfo()
        sex = userInfo.sex
        findViewById<EditText>(R.id.birthdayEt).setText(userInfo.birthday ?: "")
        findViewById<EditText>(R.id.heightEt).setText(userInfo.height ?: "")
        findViewById<EditText>(R.id.weightEt).setText(userInfo.weight ?: "")
        showSex()
        findViewById<TextView>(R.id.manTv).click {
            sex = 1
            showSex()
        }
        findViewById<TextView>(R.id.womanTv).click {
            sex = 2
            showSex()
        }
        findViewById<TextView>(R.id.stepTv).click { next() }
    }

    private fun showSex() {
        findViewById<TextView>(R.id.manTv).isSelected = sex == 1
        findViewById<TextView>(R.id.womanTv).isSelected = sex == 2
    }

    private fun next() {
        val birthday = findViewById<EditText>(R.id.birthdayEt).text.toString().trim()
        val height = findViewById<EditText>(R.id.heightEt).text.toString().trim()
        val weight = findViewById<EditText>(R.id.weightEt).text.toString().trim()
        if (sex != 1 && sex != 2) {
            showToast("请选择性别")
            return
        }
        // Checked after trimming, so fields holding only spaces count as empty.
        if (TextUtils.isEmpty(birthday) || TextUtils.isEmpty(height) || TextUtils.isEmpty(weight)) {
            showToast("请完善个人信息")
            return
        }
        // Serialising and parsing back yields a separate object, so the edits below do not touch
        // the one UserInfoStore returned.
        val info = GsonUtils.fromJson(GsonUtils.toJson(UserInfoStore.getUserInfo()), UserInfo::class.java)
        info.sex = sex
        info.birthday = birthday
        info.height = height
        info.weight = weight
        GaugingQuestionsActivity.launch(mContext, testType, GsonUtils.toJson(info))
        // Finishing removes this screen from the back stack, so going back from the questions does
        // not return here.
        finish()
    }
}
