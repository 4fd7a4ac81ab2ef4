/*
 * Second step of profile setup. It reads age, sex and birthday from the launching intent and lets
 * the user set height and weight on two ruler views, whose listeners copy each value into a text
 * view. After a confirm dialog, it writes those texts and the intent values into the stored user
 * info and moves on to PersonalPicActivity.
 */
package com.cynelin.cosmetology.plogin

import android.widget.Button
import android.widget.TextView
import com.cynelin.cosmetology.R
import com.cynelin.cosmetology.base.BaseActivity
import com.cynelin.cosmetology.base.widgets.dialog.ConfirmDialog
import com.cynelin.cosmetology.ktx.ext.throttleClick
import com.cynelin.cosmetology.pmine.PersonalPicActivity
import com.cynelin.cosmetology.util.ActivityNavigator
import com.cynelin.cosmetology.util.UserManager
import com.zkk.view.rulerview.RulerView

//完善身高 体重
class PerfectHeightActivity : BaseActivity() {
    override fun getLayoutId() = R.layout.activity_perfect_height
    private var age: Int = 0
    private var sex: Int = 0
    private var birthday: String? = null
    override fun initView() {
        titleTv?.text = "完善个人信息"
        // Missing extras fall back to 0; the keys "age", "sax" and "birthday" are the ones
        // PerfectInformationActivity puts in its navigation map.
        age = intent.getIntExtra("age", 0)
        sex = intent.getIntExtra("sax", 0)
        birthday = intent.getStringExtra("birthday")
        findViewById<RulerView>(R.id.rulerHeight).setOnValueChangeListener(
            object : com.zkk.view.rulerview.RulerView.a {
                // Converts the value with "" + value, so a Float of 165 shows as "165.0"; this
                // text, not the ruler, is what the save step later reads as height.
                override fun a(value: Float) {
                    findViewById<TextView>(R.id.tvRegisterInfoHeightValue).text = ("" + value)
                }
            })
        findViewById<RulerView>(R.id.rulerWeight).setOnValueChangeListener(
            object : com.zkk.view.rulerview.RulerView.a {
                override fun a(value: Float) {
                    findViewById<TextView>(R.id.tvRegisterInfoWeightValue).text = ("" + value)
                }
            })
        //身高
        findViewById<RulerView>(R.id.rulerHeight).a(165f, 80f, 250f, 1f)
        //体重
        findViewById<RulerView>(R.id.rulerWeight).a(55f, 20f, 200f, 0.1f)
        val btnNext=findViewById<Button>(R.id.btn_next);
        btnNext.throttleClick {
           // Nothing is stored until the positive button is pressed; the negative listener does
           // nothing itself, so the user stays here to adjust the rulers.
           ConfirmDialog(mContext, 3).setMessage("您填写的数据会影响您的报告数据，确认无误吗")
                .setPositiveButton("确认", object : ConfirmDialog.ButtonClickListener {
                    override fun onClick(title: String) {
                        val userInfo=UserManager.getUserInfo()
                        userInfo.age=age
                        // Height and weight are saved as the displayed strings, so their format is
                        // whatever the ruler listeners last wrote.
                        userInfo.weight= findViewById<TextView>(R.id.tvRegisterInfoWeightValue).text.toString()
                        userInfo.height= findViewById<TextView>(R.id.tvRegisterInfoHeightValue).text.toString()
                        userInfo.sex=sex
                        // Throws if the activity was started without a "birthday" extra.
                        userInfo.birthday= birthday!!
                        // The object from getUserInfo is saved whole, so fields not assigned here
                        // are written back with the values it already held.
                        UserManager.UserInfoStore.save(userInfo)
                        ActivityNavigator.navigateTo(this@PerfectHeightActivity, PersonalPicActivity::class.java)
                    }
                }).setNegativeButton("修改", object : ConfirmDialog.ButtonClickListener {
                    override fun onClick(title: String) {

                    }
                })
                .show()
        }
    }

}
