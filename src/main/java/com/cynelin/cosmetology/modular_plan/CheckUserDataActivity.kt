/*
 * Lets the user confirm or edit profile values (sex, birthday, height, starting weight, waist and
 * weight-loss goal), then passes them on to QuestionCheckActivity. The fields start as copies of
 * UserInfoStore's values. Each row's click opens a picker (BottomDialog, RulerDialog or
 * TimePickerBuilder), whose callback overwrites the matching field and TextView. Sex has no field
 * and is read back from sexTv's text. The submit button validates the fields and only then starts
 * the next screen.
 */
package com.cynelin.cosmetology.modular_plan

import android.annotation.SuppressLint
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.View
import android.widget.Button
import androidx.core.content.ContextCompat
import com.bigkoo.pickerview.builder.TimePickerBuilder
import com.cynelin.cosmetology.modular_base.base.BaseActivity
import com.cynelin.cosmetology.modular_base.ktx.ext.click
import com.cynelin.cosmetology.modular_base.util2.DateUtil
import com.cynelin.cosmetology.modular_base.util2.ToastUtils
import com.cynelin.cosmetology.modular_base.util2.UserInfoStore
import com.cynelin.cosmetology.modular_base.widget.dialog.BottomDialog
import com.cynelin.cosmetology.modular_base.widget.dialog.RulerDialog
import kotlinx.android.synthetic.main.modular_plan_activity_check_user.*
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date

/**
 * 减重，控制，用户自己设定减多少
 *
 */
class CheckUserDataActivity : BaseActivity() {


    /**
     * These initializers run when the activity instance is created, before initView. Because of
     * the !!, a null stored height or weight throws NullPointerException here.
     */
    var height = UserInfoStore.getUserInfo().height!!.toFloat()
    var birthday = UserInfoStore.getUserInfo().birthday
    var weight = UserInfoStore.getUserInfo().weight!!.toFloat()
    var weightLossGoal = UserInfoStore.getUserInfo().weightLossGoal
    var waist: Float? = UserInfoStore.getUserInfo().waist


    /**
     * Uses the same yyyy-MM-dd pattern that the submit check parses, so a picked birthday
     * round-trips through DateUtil.parseToMillis.
     */
    private fun getTime(date: Date): String {//可根据需要自行截取数据显示
        val format = SimpleDateFormat("yyyy-MM-dd")
        return format.format(date)
    }

    override fun getLayoutId(): Int {
        return R.layout.modular_plan_activity_check_user
    }
    @SuppressLint("SetTextI18n")
    override fun initView() {

        buildToolBar {
            title = "基本信息确认"
        }
        sexTv.text = if (UserInfoStore.getUserInfo().sex == 1) "男" else "女"
        birthTv.text = birthday
        heightTv.text = "$height cm"
        originWeightTv.text = "$weight kg"

        // A goal of 0f means no goal has been set. Submit stays disabled until the plan ruler
        // supplies a value.
        if (weightLossGoal == 0f) {
            planTv.text = "请输入"
            doTv.isEnabled = false
        }else{
            planTv.text ="$weightLossGoal kg"
            planTv.setTextColor(ContextCompat.getColor(mContext!!,R.color.color_A6A6A6))
            doTv.isEnabled = true
        }
        // Treats both null and 0f as a waist that was never entered.
        if (waist == null || waist==0f) {
            waistTv.text = "请输入"
        }else{
            waistTv.text ="$waist cm"
            waistTv.setTextColor(ContextCompat.getColor(mContext!!, R.color.color_A6A6A6))
        }
        doTv.click {
            when {
                weightLossGoal == 0f -> {
                    ToastUtils.show(this,"请选择减重目标" )
                }
                // The goal must be strictly below the starting weight: with a weight of 60 and a
                // goal of 60 the user is rejected. This also catches a weight that was lowered
                // after the goal was chosen.
                weight <= weightLossGoal -> {
                    ToastUtils.show(this,"本次减重目标不能大于等于初始体重!")
                }
                // Parses the birthday with the same pattern getTime writes and rejects any
                // birthday later than the current time.
                DateUtil.parseToMillis(birthday,"yyyy-MM-dd") > System.currentTimeMillis() -> {
                    ToastUtils.show(this,"出生日期不能在当今日期之后！")
                }
                else -> {
                    // Sex is derived from the label: "男" maps to 1 and anything else to 2. A waist
                    // of 0f is sent as null.
                    QuestionCheckActivity.start(
                        mContext,
                        birthTv.text.toString(),
                        if (sexTv.text.toString() == "男") {
                            1
                        } else {
                            2
                        },
                        height,
                        weight,
                        weightLossGoal,
                        if (waist == 0f) null else waist
                    )
                }

            }

        }

        sexLayout.click {
            val dialog = BottomDialog(this)
            val view= View.inflate(this, R.layout.modular_plan_layout_choose_sex, null)
            val mBtnPop_camera = view.findViewById<Button>(R.id.btn_camera_pop_camera)
            mBtnPop_camera.text = "男"
            val mBtnPop_album = view.findViewById<Button>(R.id.btn_camera_pop_album)
            mBtnPop_album.text = "女"
            val mBtnPop_cancel = view.findViewById<Button>(R.id.btn_camera_pop_cancel)
            mBtnPop_cancel.click {
                dialog.dismiss()
            }
            mBtnPop_camera.click {
                sexTv.text = "男"
                dialog.dismiss()
            }
            mBtnPop_album.click {
                sexTv.text = "女"
                dialog.dismiss()
            }
            dialog.setContentView(view)
            // Makes the bottom-sheet container transparent, so only the inflated sex-choice
            // layout's own background is visible.
            val parent = dialog.window?.findViewById<View>(R.id.design_bottom_sheet)
            parent?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            dialog.show()

        }
        birthLayout.click {
            showDateTime()
        }
        heightLayout.click {
            // The ruler opens at the stored height, not at an already edited value, so reopening
            // it starts from the profile value again.
            RulerDialog.show(this, UserInfoStore.getUserInfo().height!!.toFloat(), 100f, 220f) {
                height = it
                heightTv.text ="$height cm"


            }
        }
        originWeightLayout.click {
            RulerDialog.show(this,  UserInfoStore.getUserInfo().weight!!.toFloat(), 25f, 200f,"KG") {
                weight = it
                originWeightTv.text ="$weight kg"

            }
        }
        waistLayout.click {

            // The waist ruler always opens at 70, whatever waist is already set.
            RulerDialog.show(this,70f, 40f, 300f) {
                waistTv.setTextColor(ContextCompat.getColor(mContext!!, R.color.color_A6A6A6))
                waist = it
                waistTv.text ="$waist cm"
            }
        }
        planLayout.click {
            // With no goal yet, the ruler opens at the stored weight. Where the other rulers pass
            // a fixed upper number, this one passes the currently edited weight, so the ruler
            // follows any weight change.
            val dialWeightLoss = if(weightLossGoal==0f) UserInfoStore.getUserInfo().weight!!.toFloat() else weightLossGoal
            RulerDialog.show(this,  dialWeightLoss,25f, weight,"KG") {
                weightLossGoal = it
                planTv.setTextColor(ContextCompat.getColor(mContext!!,R.color.color_A6A6A6))
                planTv.text = "$weightLossGoal kg"
                // Picking any goal enables submit. The goal-versus-weight rule is still enforced
                // in the doTv handler.
                doTv.isEnabled = true
            }
        }

    }
    private fun showDateTime() {
        val startDate = Calendar.getInstance()
        // The range starts 99 years before the current year (year Y gives Y−99) and ends now, so
        // future birthdays cannot be picked here.
        startDate.set(Calendar.YEAR, Calendar.getInstance().get(Calendar.YEAR) - 99)
        val endDate = Calendar.getInstance()
        // 注意：传入的Calendar对象值，月份是从0-11,即0代表1月
        var selectedDate = Calendar.getInstance()

        // The selection callback writes the formatted string to both the label and the birthday
        // field that the submit check uses.
        val pvTime = TimePickerBuilder(this) { date, view ->
            val create = Calendar.getInstance()
            create.time = date
            selectedDate = create
            val getTime = getTime(date)
            birthTv.text = getTime
            birthday = getTime
        }
            .setRangDate(startDate, endDate)
            .setDate(selectedDate)
            .setBgColor(Color.parseColor("#FFF5F6F8"))
            .setTextColorCenter(resources.getColor(R.color.colorBlack))
            .setContentTextSize(15)
            .setLineSpacingMultiplier(15f)
            .setSubCalSize(15)
            .setItemVisibleCount(5)
            .setSubmitText("确定")
            .setCancelText("取消")
            .setTitleBgColor(-1)
            .setSubmitColor(resources.getColor(R.color.colorPrimary))
            .setCancelColor(resources.getColor(R.color.colorBlack))
            .build()
        // selectedDate is a fresh Calendar each time this method is called, so the picker always
        // opens at today rather than at the previously picked birthday.
        pvTime.setDate(selectedDate)
        pvTime.show()
    }


}
