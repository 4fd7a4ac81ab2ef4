/*
 * Collects height and weight on two ruler views for a user whose age, sex and birthday arrive in
 * the intent, then sends all of it on to a routed screen. Each ruler's listener writes its value
 * into a text view. Those text views, not the rulers, are what is read when the UserUpload is
 * built. A confirmation dialog sits between the next button and the navigation.
 */
package com.cynelin.cosmetology.modular_login.ui

import android.graphics.Color
import android.os.Bundle
import com.cynelin.cosmetology.modular_base.base.BaseActivity
import com.cynelin.cosmetology.modular_base.base.tool.RouterLaunch
import com.cynelin.cosmetology.modular_base.bean.UserUpload
import com.cynelin.cosmetology.modular_base.ktx.ext.onClick
import com.cynelin.cosmetology.modular_function.uikit.NormalDialogFragment
import com.cynelin.cosmetology.modular_login.R
import com.zkk.view.rulerview.RulerView
import kotlinx.android.synthetic.main.modular_login_activity_perfect_height.*

/**
 * 身高体重
 */
class PerfectHeightActivity : BaseActivity() {

    var age = 0

    var sex = 1

    var birthday: String? = null

    override fun getLayoutId(): Int {
        return R.layout.modular_login_activity_perfect_height
    }

    override fun initView() {
        buildToolBar {
            this.title = "完善个人信息"
        }


        // Missing extras fall back to age 0 and sex 1, and birthday stays null.
        age = intent.getIntExtra("age", 0)
        sex = intent.getIntExtra("sex", 1)
        birthday = intent.getStringExtra("birthday")

        // Preset to match the ruler start values set below, so the labels show a value before any
        // drag.
        tvRegisterInfoHeightValue.text = "160"
        tvRegisterInfoWeightValue.text = "50"

        rulerHeight.setOnValueChangeListener(object : RulerView.OnValueChangeListener {
            override fun onValueChange(number: Float) {
                // Float.toString always adds a decimal part, so dragging to 172 displays 172.0.
                tvRegisterInfoHeightValue.text = number.toString()
            }
        })

        rulerWeight.setOnValueChangeListener(object : RulerView.OnValueChangeListener {
            override fun onValueChange(number: Float) {
                tvRegisterInfoWeightValue.text = number.toString()
            }
        })

        // Height starts at 160 with bounds 80 and 250 and a step of 1; weight starts at 50 between
        // 20 and 200 in 0.1 steps.
        rulerHeight.setValue(160F, 80F, 250F, 1F)
        rulerWeight.setValue(50F, 20F, 200F, 0.1F)


        btn_next.onClick {
            NormalDialogFragment.show(
                content = "您填写的数据会影响您的报告数据，确认无误吗",
                confirmText = "确认",
                cancelText = "修改",
                fragmentManager = supportFragmentManager,
                onConfirm = {
                    val userUpload = UserUpload().also { user ->
                        user.age = age
                        // Values are taken as the displayed strings, so weight may be "50" from
                        // the preset or "50.3" after a drag.
                        user.weight = tvRegisterInfoWeightValue.text.toString()
                        user.height = tvRegisterInfoHeightValue.text.toString()
                        user.sex = sex
                        user.birthday = birthday
                    }

                    val bundle = Bundle().also { bundle ->
                        bundle.putParcelable("userUpload", userUpload)
                    }


                    RouterLaunch.openWithExtras(
                        this@PerfectHeightActivity,
                        "/ModuleMineRouteConstPersonalPicActivity",
                        bundle
                    )
                }
            )
        }
    }

}
