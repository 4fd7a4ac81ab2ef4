/*
 * Shows the user's stored profile for confirmation, lets each value be edited through a picker,
 * and passes the result to QuestionCheckActivity. The fields start as copies of UserManager's user
 * info. Each edit callback overwrites one field and its TextView. The proceed handler reads those
 * fields, plus the birth and sex TextViews, at click time. Proceeding stays disabled until a
 * nonzero weight-loss goal exists.
 */
package com.cynelin.cosmetology.pplan

import android.annotation.SuppressLint
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.bigkoo.pickerview.builder.TimePickerBuilder
import com.bigkoo.pickerview.listener.OnTimeSelectListener
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.cynelin.cosmetology.R
import com.cynelin.cosmetology.base.BaseActivity
import com.cynelin.cosmetology.ktx.ext.onClickWithDelay
import com.cynelin.cosmetology.util.ToastUtil
import com.cynelin.cosmetology.util.UserManager
import com.cynelin.cosmetology.util.view.RulerDialog
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date

class CheckUserDataActivity : BaseActivity() {

    /**
     * These initializers run when the activity instance is built, before initView. Later edits
     * change only these fields. Height and weight become Float so the ruler callbacks can assign
     * their values directly.
     */
    var height = UserManager.getUserInfo().height.toFloat()

    var birthday = UserManager.getUserInfo().birthday

    var weight = UserManager.getUserInfo().weight.toFloat()

    var weightLossGoal = UserManager.getUserInfo().weightLossGoal

    /**
     * Nullable: both null and 0f are treated as no waist recorded.
     */
    var waist: Float? = UserManager.getUserInfo().waist


    override fun getLayoutId(): Int = R.layout.activity_check_user

    @SuppressLint("")
    override fun initView() {
        titleTv?.text = "基本信息确认"
        findViewById<TextView>(R.id.sexTv).text = if (UserManager.getUserInfo().sex == 1) "" else ""
        findViewById<TextView>(R.id.birthTv).text = birthday
        findViewById<TextView>(R.id.heightTv).text = "$height"
        findViewById<TextView>(R.id.originWeightTv).text = "$weight"
        // A goal of 0f counts as unset, so doTv starts disabled; only the planLayout callback
        // enables it again.
        if (weightLossGoal == 0f) {
            findViewById<TextView>(R.id.planTv).text = ""
            findViewById<TextView>(R.id.doTv).isEnabled = false
        } else {
            findViewById<TextView>(R.id.planTv).text = "$weightLossGoal"
            // The grey color is applied only when a value is present, and the edit callbacks below
            // apply the same color once a value is picked.
            findViewById<TextView>(R.id.planTv).setTextColor(ContextCompat.getColor(mContext!!, R.color.color_A6A6A6))
            findViewById<TextView>(R.id.doTv).isEnabled = true
        }

        if (waist == null || waist == 0f){
            findViewById<TextView>(R.id.waistTv).text = ""
        }else{
            findViewById<TextView>(R.id.waistTv).text = "$waist"
            findViewById<TextView>(R.id.waistTv).setTextColor(ContextCompat.getColor(mContext!!, R.color.color_A6A6A6))
        }


        findViewById<TextView>(R.id.doTv).onClickWithDelay {
            // The goal is checked again at click time, and a zero goal shows a toast instead of
            // navigating.
            if (weightLossGoal == 0f) {
                ToastUtil.show("")
            } else {
                // The birth date is read from birthTv rather than the birthday field, because the
                // date picker updates only that TextView. A waist of 0f is sent as null, so the
                // next screen sees both unset cases alike.
                QuestionCheckActivity
                        .start(
                                mContext,
                                findViewById<TextView>(R.id.birthTv).text.toString(),
                                if (findViewById<TextView>(R.id.sexTv).text.toString() == "") 1 else 2,
                                height,
                                weight,
                                weightLossGoal,
                                if (waist == 0f) null else waist
                        )
            }
        }

        findViewById<FrameLayout>(R.id.sexLayout).onClickWithDelay {
            // Reuses camera_pop_menu as a two-option sheet. Its camera and album buttons are
            // relabelled, and each one writes sexTv and then closes the dialog.
            val dialog = BottomSheetDialog(this)
            val view =
                    View.inflate(
                            this,
                            R.layout.camera_pop_menu,
                            null
                    )
            (view.findViewById<Button>(R.id.btn_camera_pop_camera) as Button).text = ""
            (view.findViewById<Button>(R.id.btn_camera_pop_album) as Button).text = ""

            view.findViewById<Button>(R.id.btn_camera_pop_cancel).onClickWithDelay {
                dialog.dismiss()
            }
            view.findViewById<Button>(R.id.btn_camera_pop_camera).onClickWithDelay {
                findViewById<TextView>(R.id.sexTv).text = ""
                dialog.dismiss()
            }
            view.findViewById<Button>(R.id.btn_camera_pop_album).onClickWithDelay {
                findViewById<TextView>(R.id.sexTv).text = ""
                dialog.dismiss()
            }
            dialog.setContentView(view)
            // Clears the Material bottom sheet container's background so the inflated layout's own
            // background shows through.
            dialog.window?.findViewById<View>(R.id.design_bottom_sheet)?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            dialog.show()
        }

        findViewById<FrameLayout>(R.id.birthLayout).onClickWithDelay {

            openBirthdayPicker()
        }

        findViewById<FrameLayout>(R.id.heightLayout).onClickWithDelay {
            // The ruler starts from the stored height, not the current field, so reopening it
            // ignores earlier edits on this screen.
            RulerDialog.show(this, UserManager.getUserInfo().height.toFloat(), 100f, 220f) {
                height = it
                findViewById<TextView>(R.id.heightTv).text = "$height"
            }
        }

        findViewById<FrameLayout>(R.id.originWeightLayout).onClickWithDelay {
            RulerDialog.show(this, UserManager.getUserInfo().weight.toFloat(), 25f, 200f,"") {
                weight = it
                findViewById<TextView>(R.id.originWeightTv).text = "$weight"
            }
        }

        findViewById<FrameLayout>(R.id.waistLayout).onClickWithDelay {
            // This ruler always opens at 70f, whatever waist is stored. The color is set here
            // because the row may have started in its unset style.
            RulerDialog.show(this, 70f, 40f, 300f){
                findViewById<TextView>(R.id.waistTv).setTextColor(ContextCompat.getColor(mContext!!, R.color.color_A6A6A6))
                waist = it
                findViewById<TextView>(R.id.waistTv).text = "$waist"
            }
        }

        findViewById<FrameLayout>(R.id.planLayout).onClickWithDelay {
            RulerDialog.show(this, UserManager.getUserInfo().weight.toFloat(), 25f, 200f,"") {
                // Picking a goal is the only path that re-enables doTv after initView has disabled
                // it.
                findViewById<TextView>(R.id.planTv).setTextColor(ContextCompat.getColor(mContext!!, R.color.color_A6A6A6))
                weightLossGoal = it
                findViewById<TextView>(R.id.planTv).text = "$weightLossGoal"
                findViewById<TextView>(R.id.doTv).isEnabled = true
            }
        }


    }

    private fun openBirthdayPicker() {
        // The picker opens at the current date each time. A selection reassigns calendar, but
        // setDate has already run, so only birthTv keeps the chosen date.
        var calendar = Calendar.getInstance()
        val pickerView = TimePickerBuilder(
                this@CheckUserDataActivity,
                OnTimeSelectListener { date, _ ->
                    calendar = Calendar.getInstance()
                    calendar.time = date
                    findViewById<TextView>(R.id.birthTv).text = formatDate(date)
                }).build()
        pickerView.setDate(calendar)
        pickerView.show()
    }

    private fun formatDate(date: Date): String {
        // Produces a four-digit year, two-digit month and two-digit day separated by hyphens,
        // using the default locale and time zone. A new formatter is created on every call.
        val formatter = SimpleDateFormat("yyyy-MM-dd")
        return formatter.format(date)
    }
}
