/*
 * Runs the confirmation step of changing the account's phone number. The new number arrives in the
 * intent, and a code is sent to it when the page opens. Submitting calls verifyCode with the
 * stored current mobile, the new number and the typed code. The view model's LiveData then drives
 * the result: on success the stored user info takes the new number and the page closes; the
 * "000102" error opens graphic verification; and each countdownStarted event restarts a 60-second
 * resend timer on tv_agin.
 */
package com.cynelin.cosmetology.modular_login.ui

import android.os.Bundle
import android.view.View
import com.cynelin.cosmetology.modular_base.base.BaseVMActivity
import com.cynelin.cosmetology.modular_base.base.tool.RouterLaunch
import com.cynelin.cosmetology.modular_base.ktx.ext.listener.textWatcher
import com.cynelin.cosmetology.modular_base.ktx.ext.click
import com.cynelin.cosmetology.modular_base.util2.ToastUtils
import com.cynelin.cosmetology.modular_base.util2.UserInfoStore
import com.cynelin.cosmetology.modular_base.widget.CountDownTimerUtils
import com.cynelin.cosmetology.modular_login.R
import com.cynelin.cosmetology.modular_login.model.UploadPhoneViewModel
import kotlinx.android.synthetic.main.modular_login_activity_phone_code.*
import org.koin.androidx.viewmodel.ext.android.getViewModel

class PhoneCodeActivity : BaseVMActivity<UploadPhoneViewModel>() {
    /**
     * Stays empty until initView reads the "phone" extra; sendCode, verifyCode and the success
     * handler all use it afterwards.
     */
    var newphone : String = ""
    override fun getLayoutId(): Int {
        return R.layout.modular_login_activity_phone_code
    }

    override fun initView() {
        buildToolBar {
            title ="更换手机号"
        }
        // The `!!` throws if the caller passes no "phone" extra.
        newphone = intent.getStringExtra("phone")!!
        tv_upload_phone.text = "已向手机${newphone}发送验证码"
        // This sets the starting state for an empty field, and the watcher below keeps it updated
        // on every edit.
        btn_send.isEnabled = et_code.text.toString().isNotEmpty()

        et_code.textWatcher {
            setAfterTextChangedListener {
                // The clear icon is shown after any edit, even one that empties the field; only
                // the clear click hides it again.
                ic_login_clear.visibility = View.VISIBLE
                btn_send.isEnabled = et_code.text.toString().isNotEmpty()
            }

    }

    }
    override fun initData() {
        // The code is sent to the new number as the page opens, as its text says.
        mViewModel.sendCode(newphone)
        btn_send.click {
            mViewModel.verifyCode(UserInfoStore.getUserInfo().mobile, newphone,
                et_code.text.toString()
            )
        }
        tv_agin.click { mViewModel.sendCode(newphone) }
        ic_login_clear.click {  et_code.text.clear()
            ic_login_clear.visibility = View.GONE}
    }

    override fun initVM() = getViewModel<UploadPhoneViewModel>()

    override fun startObserve() {
        mViewModel.run {
            phoneUpdated.observe(this@PhoneCodeActivity) { result ->
                ToastUtils.showToast(this@PhoneCodeActivity, "修改成功")

                val userInfo = UserInfoStore.getUserInfo()
                // The stored mobile changes only after the server confirms the update.
                userInfo.mobile = newphone
                UserInfoStore.saveUserInfo(userInfo)
                finish()
            }
            errorMsg.observe(this@PhoneCodeActivity) {

                dismissLoading()
                if(it=="000102")
                {
                    // The server asks for a graphic verification before resending the code
                    val bundle = Bundle()
                    bundle.putString("phone", newphone)
                    bundle.putString("type", "1")
                    RouterLaunch.openWithExtras(
                        this@PhoneCodeActivity,
                        "/ModuleLoginRouteConstGraphicVerificationActivity",
                        bundle
                    )
                }
                else
                {
                    // Every other error message is shown as a toast as received.
                    ToastUtils.showToast(this@PhoneCodeActivity,it)
                }

            }
            countDownStarted.observe(this@PhoneCodeActivity) {
                // The old timer is cancelled first, so a second resend never leaves two countdowns
                // updating tv_agin at once.
                countDownTimer?.cancel()
                countDownTimer = CountDownTimerUtils(
                    tv_agin,
                    laveTime,
                    1000
                )
                countDownTimer!!.start()
            }

            uiModel.observe(this@PhoneCodeActivity) { uiModel ->
                uiModel.showError?.apply {
                    ToastUtils.showToast(mContext,this)
                }
            }

        }
    }

    private var countDownTimer: CountDownTimerUtils? = null
    /**
     * 60000 ms at a 1000 ms interval gives sixty one-second ticks.
     */
    private val laveTime = 60000L

    override fun onDestroy() {
        // The running countdown is stopped so it does not keep updating tv_agin after the activity
        // is destroyed.
        countDownTimer?.cancel()
        countDownTimer = null
        super.onDestroy()
    }

}
