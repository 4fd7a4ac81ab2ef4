/*
 * Runs the phone-number login screen: initView wires the phone field, its clear icon and the send
 * button, which shows loading and asks mViewModel for an SMS code of LoginViewModel.SMS_TYPE.
 * startObserve handles the view model's success and error LiveData: both dismiss loading and may
 * open another screen with the trimmed phone number. A matching activity result refills the phone
 * field, and an EVENT_LOGIN_SUCCESS bus event closes this screen.
 */
package com.cynelin.cosmetology.modular_login.ui

import android.content.Intent
import androidx.lifecycle.Observer
import com.jeremyliao.liveeventbus.LiveEventBus
import com.cynelin.cosmetology.modular_base.util2.IntentHelper
import com.cynelin.cosmetology.modular_base.util2.ToastUtils
import com.cynelin.cosmetology.modular_base.ktx.ext.hide
import com.cynelin.cosmetology.modular_base.ktx.ext.setClickListener
import com.cynelin.cosmetology.modular_base.ktx.ext.show
import com.cynelin.cosmetology.modular_base.ktx.ext.listener.textWatcher
import com.cynelin.cosmetology.modular_base.net.ApiRetrofitClient
import com.cynelin.cosmetology.modular_login.R
import com.cynelin.cosmetology.modular_login.model.LoginViewModel
import com.sankuai.waimai.router.annotation.RouterUri
import kotlinx.android.synthetic.main.modular_login_activity_login.*

/**
 * 手机号登录页面
 */
@RouterUri(path = ["/ModuleLoginRouteConstLoginActivity"])
class LoginActivity : LoginByPasswordActivity() {

    companion object {
        /**
         * onActivityResult acts only when both the request code and the result code equal this
         * value, 777.
         */
        const val REQUEST_CODE_CHANGE_PHONE = 777
    }

    override fun getLayoutId(): Int {
        return R.layout.modular_login_activity_login
    }

    override fun initView() {
        buildToolBar {
            title = "手机验证码登录"
        }
        // Empties the shared cookie jar of ApiRetrofitClient every time this screen initializes
        // its views.
        ApiRetrofitClient.cookieJar.clear()
        mUserName.textWatcher {
            setOnTextChangedListener { s, start, before, count ->
                btn_send.isEnabled = !s.isNullOrEmpty()
            }
            setAfterTextChangedListener {
                // Runs after every edit, so the icon is shown again even when the text has just
                // become empty.
                icLoginClear.show()
            }
        }


        btn_send.setClickListener {
            showLoading()
            mViewModel.getSmsCode(
                mUserName.text.toString().trim(),
                LoginViewModel.SMS_TYPE
            )
        }

        mLoginPas.setClickListener {
            // The untrimmed text is passed on, unlike the SMS request, which trims it.
            LoginByPasswordActivity.start(this, mUserName.text.toString())
        }
        icLoginClear.setClickListener {
            mUserName.text.clear()
            // Must follow clear(), because clearing fires the after-change listener, which shows
            // the icon again.
            icLoginClear.hide()
        }
    }

    override fun startObserve() {
        mViewModel.codeReason.observe(this, Observer {
            ToastUtils.showToast(this, it)
            dismissLoading()
            val hashMap = HashMap<String, Any>()
            hashMap["phone"] = mUserName.text.toString().trim()
            hashMap["type"] = 1
            // Both observers read the field at delivery time, so an edit made after sending
            // changes the number passed on.
            IntentHelper.startActivity(this, LoginByCodeActivity::class.java, hashMap)
        })
        mViewModel.codeErrorReason.observe(this, Observer {
            dismissLoading()
            // Only this error code opens GraphicVerificationActivity; any other reason is just
            // shown as a toast.
            if (it == "000102") {
                val hashMap = HashMap<String, Any>()
                hashMap["phone"] = mUserName.text.toString().trim()
                hashMap["type"] = "2"
                IntentHelper.startActivity(
                    this, GraphicVerificationActivity::class.java, hashMap
                )
            } else {
                ToastUtils.showToast(this, it)
            }
        })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == REQUEST_CODE_CHANGE_PHONE && resultCode == REQUEST_CODE_CHANGE_PHONE) {
            data?.let {
                // A missing or empty oldPhone extra leaves the field unchanged; otherwise the
                // cursor moves to the end of the new text.
                it.getStringExtra("oldPhone")?.let {
                    if (it.isNotEmpty()) {
                        mUserName.setText(it)
                        mUserName.setSelection(it.length)
                    }
                }
            }
        }
    }

    override fun startLiveBusObserve() {
        // The payload is ignored, so any value posted on this key closes the screen.
        LiveEventBus.get<Any>("EVENT_LOGIN_SUCCESS").observe(this, Observer<Any> {
            finish()
        })
    }

}
