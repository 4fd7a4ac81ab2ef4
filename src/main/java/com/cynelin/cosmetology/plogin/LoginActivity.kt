/*
 * Runs the phone SMS-code login screen. Setup clears the stored cookies and session, then ties the
 * phone field to the send and clear buttons. Send shows a loading state and asks LoginViewModel
 * for a code. The two LiveData observers in startObserve close that state and either open the
 * code-entry screen, open the graphic check or show a message. An EVENT_LOGIN_SUCCESS event closes
 * the screen.
 */
package com.cynelin.cosmetology.plogin

import android.text.TextUtils
import androidx.lifecycle.Observer
import com.cynelin.cosmetology.R
import com.cynelin.cosmetology.base.BaseVMActivity
import com.cynelin.cosmetology.base.bean.Event
import com.cynelin.cosmetology.ktx.ext.hide
import com.cynelin.cosmetology.ktx.ext.listener.addTextChangedListener
import com.cynelin.cosmetology.ktx.ext.setOnDebouncedListener
import com.cynelin.cosmetology.ktx.ext.show
import com.cynelin.cosmetology.model.LoginViewModel
import com.cynelin.cosmetology.net.JbsRetrofitClient
import com.cynelin.cosmetology.util.ActivityNavigator
import com.cynelin.cosmetology.util.ToastUtil
import kotlinx.android.synthetic.main.activity_login.*
import org.koin.androidx.viewmodel.ext.android.getViewModel
import java.util.HashMap

class LoginActivity : BaseVMActivity<LoginViewModel>() {

    override fun initView() {
        titleView?.text = "手机验证码登录"
        // Both the cookies and the session of JbsRetrofitClient's second cookie jar are emptied,
        // so a new login starts without values held from earlier.
        JbsRetrofitClient.getCookieJar2().clear()
        JbsRetrofitClient.getCookieJar2().clearSession()
        mUserName.addTextChangedListener {
            // Send is enabled only while the field holds at least one character: empty means
            // disabled, "1" means enabled. A field of spaces still enables it, though the trimmed
            // value sent is empty.
            onTextChanged { s, start, before, count ->
                btn_send.isEnabled = s != null && s.length > 0
            }
            // The clear icon appears after every edit, even one that empties the field. Only the
            // clear button hides it.
            afterTextChanged {
                icLoginClear.show()
            }
        }
        btn_send.setOnDebouncedListener {
            showLoading()
            // The answer comes back through getCodeReason or getCodeErrorReason, which both call
            // dismissLoading.
            mViewModel.getSmsCode(this@LoginActivity.mUserName.text.toString().trim(), LoginViewModel.getCodeType())
        }
        mLoginPas.setOnDebouncedListener {
            ActivityNavigator.start(this, LoginByPasswordActivity::class.java)
        }
        icLoginClear.setOnDebouncedListener {
            this.mUserName!!.text.clear()
            icLoginClear.hide()
        }
    }

    override fun initData() {
    }

    override fun startObserve() {
        // On success the message is shown and the trimmed phone is passed on with type 1 as an
        // Int.
        mViewModel.getCodeReason.observe(this, Observer {
            ToastUtil.show(this, it)
            dismissLoading()
            val map = HashMap<String, Any>()
            map["phone"] = this@LoginActivity.mUserName.text.toString().trim()
            map["type"] = 1
            ActivityNavigator.startWithExtras(this, RegisterCodeActivity::class.java, map)
        })
        mViewModel.getCodeErrorReason.observe(this, Observer {
            dismissLoading()
            // Only error code "000102" leads to the graphic check. It passes type as the String
            // "2", unlike the Int 1 used on success. Any other error is only shown as a message.
            when (it) {
                "000102" -> {
                    val map = HashMap<String, Any>()
                    map["phone"] = this@LoginActivity.mUserName!!.text.toString().trim()
                    map["type"] = "2"
                    ActivityNavigator.startWithExtras(this, GraphicVerificationActivity::class.java, map)
                }
                else -> {
                    ToastUtil.show(this, it)
                }
            }

        })

    }

    override fun onEventBus(event: Event<*>) {
        super.onEventBus(event)
        // Another screen posting this action closes the login screen too. It is received only
        // because regEvent returns true.
        if (TextUtils.equals(event.action, "EVENT_LOGIN_SUCCESS")) {
            finish()
        }
    }

    /**
     * 初始化 ViewModel 由子类复写
     */
    override fun initVM(): LoginViewModel {
        return getViewModel(LoginViewModel::class, null, null)
    }

    /**
     * 设置布局id
     *
     * @return Int
     */
    override fun getLayoutId(): Int {
        return R.layout.activity_login
    }

    /**
     * 是否启用订阅/发布者模式 子类可复写
     *
     */
    override fun regEvent(): Boolean {
        return true
    }

}
