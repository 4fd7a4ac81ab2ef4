/*
 * Lets the signed-in user set a new password using an SMS code sent to the mobile number held by
 * UserManager. initView keeps the submit button enabled only while both the code field and the
 * new-password field hold text. initData sends reset and resend requests to the shared view model,
 * and startObserve reacts to its results. A successful reset stores the new password in the saved
 * user info and closes the screen, while each code-sent event restarts a 60-second countdown on
 * the resend label. The countdown field is shared between startObserve and onDestroy, which
 * cancels and clears it.
 */
package com.cynelin.cosmetology.pmine.info

import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import com.cynelin.cosmetology.R
import com.cynelin.cosmetology.base.BaseVMActivity
import com.cynelin.cosmetology.base.widgets.CountDownTimerUtils
import com.cynelin.cosmetology.ktx.ext.onDebouncedClick
import com.cynelin.cosmetology.ktx.ext.refreshVisibility
import com.cynelin.cosmetology.model.UploadPhoneViewModel
import com.cynelin.cosmetology.plogin.GraphicVerificationActivity
import com.cynelin.cosmetology.util.ActivityNavigator
import com.cynelin.cosmetology.util.ToastUtil
import com.cynelin.cosmetology.util.UserManager
import org.koin.androidx.viewmodel.ext.android.getViewModel

class UploadPasswordActivity : BaseVMActivity<UploadPhoneViewModel>() {

    /**
     * Holds the single running countdown; it is null before the first code-sent event and replaced
     * on each one after that.
     */
    private var mCountDownTimerUtils: CountDownTimerUtils? = null
    /**
     * Countdown length in milliseconds: 60 × 1000 = 60000.
     */
    private val laveTime = 60L * 1000
    override fun initView() {
        titleTv?.text="更改密码"
        findViewById<TextView>(R.id.tv_upload_phone).text = "已向手机" + UserManager.getUserInfo().mobile + "发送验证码"
        // Sets the starting button state with the same rule the watchers below use, so the button
        // is disabled when the screen opens with empty fields.
        findViewById<TextView>(R.id.btn_send).isEnabled =
            findViewById<EditText>(R.id.et_code).text.toString().isNotEmpty()
                    && findViewById<EditText>(R.id.et_new_pass).text.toString().isNotEmpty()

        findViewById<EditText>(R.id.et_code).addTextChangedListener(object:
            TextWatcher {
            override fun beforeTextChanged(
                charSequence: CharSequence,
                start: Int,
                count: Int,
                after: Int
            ) {
            }

            override fun onTextChanged(
                charSequence: CharSequence,
                start: Int,
                before: Int,
                count: Int
            ) {
            }

            override fun afterTextChanged(editable: Editable) {
                // Re-evaluated after every edit to the code field; for example, code "1234" with
                // an empty password still leaves the button disabled.
                findViewById<TextView>(R.id.btn_send).isEnabled =
                    findViewById<EditText>(R.id.et_code).text.toString().isNotEmpty()
                            && findViewById<EditText>(R.id.et_new_pass).text.toString().isNotEmpty()
                findViewById<ImageView>(R.id.ic_login_clear).refreshVisibility()
            }

        })

        findViewById<EditText>(R.id.et_new_pass).addTextChangedListener(object:
            TextWatcher {
            override fun beforeTextChanged(
                charSequence: CharSequence,
                start: Int,
                count: Int,
                after: Int
            ) {
            }

            override fun onTextChanged(
                charSequence: CharSequence,
                start: Int,
                before: Int,
                count: Int
            ) {
            }

            override fun afterTextChanged(editable: Editable) {
                findViewById<TextView>(R.id.btn_send).isEnabled =
                    findViewById<EditText>(R.id.et_code).text.toString().isNotEmpty()
                            && findViewById<EditText>(R.id.et_new_pass).text.toString().isNotEmpty()
                // Shows the password clear icon after any edit, including an edit that empties the
                // field.
                findViewById<ImageView>(R.id.ic_login_psw_clear).visibility = View.VISIBLE
            }

        })
    }

    override fun initData() {
        findViewById<TextView>(R.id.btn_send).onDebouncedClick {
            val psw =  findViewById<EditText>(R.id.et_new_pass).text.toString()
            // Only lengths 7 through 19 pass, so a 6- or 20-character password makes the click do
            // nothing. The length is checked before trimming.
            if (psw.length>6&&psw.length<20)
            mViewModel.resetPassword(UserManager.getUserInfo().mobile,
                findViewById<EditText>(R.id.et_code).text.toString(),
                psw.trim())
        }

        // The countdown does not start on this click; it starts only once codeSent fires.
        findViewById<TextView>(R.id.tv_agin).onDebouncedClick {
            //获取验证码
            mViewModel.sendCode(UserManager.getUserInfo().mobile)
        }

        findViewById<ImageView>(R.id.ic_login_clear).onDebouncedClick {
            findViewById<EditText>(R.id.et_code).text.clear()
            findViewById<ImageView>(R.id.ic_login_clear).visibility = View.GONE
        }

        findViewById<ImageView>(R.id.ic_login_psw_clear).onDebouncedClick {
            findViewById<EditText>(R.id.et_new_pass).text.clear()
            // Hiding must come after clearing, because clearing fires the password watcher above,
            // which sets this icon visible again.
            findViewById<ImageView>(R.id.ic_login_psw_clear).visibility = View.GONE
        }
    }

    override fun startObserve() {
        // On success, shows the returned message, copies the field text into the stored user info,
        // saves it, and then finishes.
        mViewModel.passwordResult.observe(this){
            ToastUtil.showToast(mContext,it)
            UserManager.getUserInfo().apply {
                password = findViewById<EditText>(R.id.et_new_pass).text.toString()
                UserManager.save(this)
            }
            finish()
        }
        mViewModel.codeSent.observe(this){
            // Cancels any countdown still running before starting a new one, so two timers never
            // run at once.
            mCountDownTimerUtils?.cancel()
            // Ticks every 1000 ms across the 60000 ms span.
            mCountDownTimerUtils = CountDownTimerUtils(findViewById(R.id.tv_agin), laveTime, 1000)
            mCountDownTimerUtils!!.start()
        }

        mViewModel.errorMessage.observe(this){
            // One specific error code opens GraphicVerificationActivity with the phone number and
            // type "3". Every other message is shown as a toast.
            if (it == "000102"){
                //图验
                ActivityNavigator.navigate(this , GraphicVerificationActivity::class.java ,
                    hashMapOf(
                        "phone" to UserManager.getUserInfo().mobile ,
                        "type" to "3"
                    ))
            }else
                ToastUtil.showToast(this,it)
        }
    }

    override fun initVM(): UploadPhoneViewModel {
        return getViewModel()
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_upload_password
    }

    override fun onDestroy() {
        // Stops the timer before the activity is destroyed, so it does not keep running against
        // this screen's views.
        mCountDownTimerUtils?.cancel()
        mCountDownTimerUtils = null
        super.onDestroy()
    }
}
