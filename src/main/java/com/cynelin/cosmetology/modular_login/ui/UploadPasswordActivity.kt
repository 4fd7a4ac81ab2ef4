/*
 * Lets the signed-in user change their password by requesting an SMS code for the stored mobile
 * number, then submitting that code with a new password through UploadPhoneViewModel. Clicks and
 * text watchers send input to the view model, which reports results back through LiveData that
 * startObserve subscribes to. A successful change clears the stored user info, logs out and opens
 * the login route. The countdown timer is shared state: each successful code send replaces it, and
 * onDestroy cancels it.
 */
package com.cynelin.cosmetology.modular_login.ui

import android.os.Bundle
import android.text.Editable
import android.text.InputType
import android.text.TextWatcher
import android.view.View
import com.cynelin.cosmetology.modular_base.base.BaseVMActivity
import com.cynelin.cosmetology.modular_base.base.tool.RouterLaunch
import com.cynelin.cosmetology.modular_base.ktx.CommonKtx
import com.cynelin.cosmetology.modular_base.ktx.MiscHelper
import com.cynelin.cosmetology.modular_base.ktx.ext.click
import com.cynelin.cosmetology.modular_base.ktx.ext.visible
import com.cynelin.cosmetology.modular_base.util2.ToastUtils
import com.cynelin.cosmetology.modular_base.util2.UserInfoStore
import com.cynelin.cosmetology.modular_base.widget.CountDownTimerUtils
import com.cynelin.cosmetology.modular_login.R
import com.cynelin.cosmetology.modular_login.model.UploadPhoneViewModel
import com.sankuai.waimai.router.annotation.RouterUri
import kotlinx.android.synthetic.main.modular_login_activity_upload_password.*
import org.koin.androidx.viewmodel.ext.android.getViewModel

@RouterUri(path = ["/ModuleLoginRouteConstUploadPasswordActivity"])
class UploadPasswordActivity : BaseVMActivity<UploadPhoneViewModel>() {

    /**
     * Holds the countdown from the most recent successful code send, so that a resend or onDestroy
     * can cancel it.
     */
    private var countDownTimer : CountDownTimerUtils? = null
    private val COUNT_DOWN_MILLIS = 60000L // 60秒
    /**
     * Flipped by changePwdShowIv; true shows et_new_pass as plain text and false masks it.
     */
    var isShowPassword = false

    override fun getLayoutId() = R.layout.modular_login_activity_upload_password

    override fun initView() {
        buildToolBar {
            title = "更改密码"
        }
        // Sets the starting state, so the button is disabled while either field is empty; the two
        // watchers below re-run this same check after every edit.
        btn_send.isEnabled =
            et_code.text.toString().isNotEmpty() && et_new_pass.text.toString().isNotEmpty()
        et_code.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(charSequence: CharSequence, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(charSequence: CharSequence, start: Int, before: Int, count: Int) {

            }

            override fun afterTextChanged(editable: Editable) {
                btn_send.isEnabled =
                    et_code.text.toString().isNotEmpty() && et_new_pass.text.toString().isNotEmpty()
                // Shows the clear icon after any edit, even one that empties the field; only the
                // clear click hides it again.
                ic_login_clear.visible()
            }
        })

        et_new_pass.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(charSequence: CharSequence, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(charSequence: CharSequence, start: Int, before: Int, count: Int) {

            }

            override fun afterTextChanged(editable: Editable) {
                btn_send.isEnabled =
                    et_code.text.toString().isNotEmpty() && et_new_pass.text.toString().isNotEmpty()
            }
        })
    }

    override fun startObserve() {
        mViewModel.run {

            // Stored user info is cleared and the session logged out before the login route opens,
            // so the login screen starts without the old session.
            changePasswordSuccess.observe(this@UploadPasswordActivity) {
                ToastUtils.show(mContext, it)
                UserInfoStore.clearUserInfo()
                CommonKtx.logout()
                RouterLaunch.open(
                    this@UploadPasswordActivity,
                    "/ModuleLoginRouteConstLoginActivity"
                )
            }
            sendCodeSuccess.observe(this@UploadPasswordActivity) {
                // Cancels any running countdown first, so repeated sends don't leave two timers
                // writing to tv_agin.
                countDownTimer?.cancel()
                // Counts down 60000 ms, ticking every 1000 ms, which gives 60 ticks.
                countDownTimer = CountDownTimerUtils(tv_agin,COUNT_DOWN_MILLIS,1000)
                countDownTimer?.start()
            }
            errorMessage.observe(this@UploadPasswordActivity) {
                // This error code opens graphic verification with the stored mobile and type "3"
                // instead of showing a toast; all other messages are shown as toasts.
                if (it == "000102") {
                    val bundle = Bundle()
                    var mobile = UserInfoStore.getUserInfo().mobile
                    bundle.putString("phone", mobile)
                    bundle.putString("type", "3")
                    RouterLaunch.openWithExtras(
                        this@UploadPasswordActivity,
                        "/ModuleLoginRouteConstGraphicVerificationActivity",
                        bundle
                    )
                } else {
                    ToastUtils.show(
                        this@UploadPasswordActivity,
                        it
                    )
                }
            }
            // General UI-model errors are shown as toasts.
            this.uiModel().observe(this@UploadPasswordActivity)
            {
                it.showError?.let {
                    ToastUtils.show(mContext, it)
                }
            }
        }
    }

    override fun initData() {
        btn_send.click{
            // Both bounds are strict, so only lengths 7 to 19 pass; any other length makes the
            // click do nothing, with no message.
            if (et_new_pass.text.toString().length > 6 && et_new_pass.text.toString().length < 20 ) {
                mViewModel.updatePassword(UserInfoStore.getUserInfo().mobile,et_code.text.toString(),et_new_pass.text.toString().trim())
            }
        }
        tv_agin.click{
            mViewModel.sendCode(UserInfoStore.getUserInfo().mobile)
            // Set right after the request, without waiting for sendCodeSuccess. It keeps
            // characters 0–2 and 7–10, so an 11-character number shows its first three and last
            // four characters around the mask. A number shorter than 11 characters makes substring
            // throw.
            var s = "已向手机" + UserInfoStore.getUserInfo().mobile!!.substring(0, 3) + " **** " + UserInfoStore.getUserInfo().mobile!!.substring(7, 11) + "发送验证码"
            tv_upload_phone.text = s
        }
        ic_login_clear.click {
            et_code.text.clear()
            ic_login_clear.visibility = View.GONE
        }

        changePwdShowIv.click {
            isShowPassword = !isShowPassword
            if (isShowPassword) {
                // The visible-password variation shows the typed characters and pairs with the
                // "yes" icon.
                et_new_pass.inputType = (InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD)
                changePwdShowIv.setImageResource(R.drawable.ic_password_yes)
            } else {
                // The password variation masks the characters again.
                et_new_pass.inputType = (InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD)
                changePwdShowIv.setImageResource(R.drawable.ic_password_no)
            }
        }

    }

    override fun initVM(): UploadPhoneViewModel =
        getViewModel<UploadPhoneViewModel>()

    override fun onDestroy() {
        // Stopping the timer here keeps its ticks from updating tv_agin after the activity is
        // gone.
        countDownTimer?.cancel()
        countDownTimer = null
        super.onDestroy()
    }
}
