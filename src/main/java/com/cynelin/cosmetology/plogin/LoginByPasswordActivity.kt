/*
 * Password login screen: text watchers keep the login button enabled only while both fields are
 * non-empty, and tapping it shows a loading indicator and asks the view model to log in with
 * trimmed input. Success then runs as a chain: codeUserInfo posts a login event, onEventBus
 * answers it by fetching user info, saving that user triggers a config fetch, and the saved config
 * picks the next screen. Loading is dismissed when the config arrives or when loginResult carries
 * an error.
 */
package com.cynelin.cosmetology.plogin

import android.text.TextUtils
import android.view.View
import androidx.lifecycle.Observer
import com.cynelin.cosmetology.R
import com.cynelin.cosmetology.base.BaseVMActivity
import com.cynelin.cosmetology.base.bean.Event
import com.cynelin.cosmetology.ktx.ext.clickWithDelay
import com.cynelin.cosmetology.ktx.ext.hide
import com.cynelin.cosmetology.ktx.ext.listener.addTextWatcher
import com.cynelin.cosmetology.model.LoginViewModel
import com.cynelin.cosmetology.pmain.MainActivity
import com.cynelin.cosmetology.util.ActivityNavigator
import com.cynelin.cosmetology.util.ConfigStore
import com.cynelin.cosmetology.util.EventBus
import com.cynelin.cosmetology.util.UserManager
import kotlinx.android.synthetic.main.activity_password_login.*
import org.koin.androidx.viewmodel.ext.android.getViewModel

/**
 * 密码登陆
 */
class LoginByPasswordActivity : BaseVMActivity<LoginViewModel>() {
    override fun initVM(): LoginViewModel {
        return getViewModel<LoginViewModel>()
    }

    override fun getLayoutId() =  R.layout.activity_password_login

    override fun initData() {
    }

    override fun regEvent() = true

    override fun initView() {
        titleTv?.text = "登录"

        //只有输入框不为空时，登录按钮才可以点击
        btnLogin.run {
            // Sets the starting state of the button; the watchers below only update it after an
            // edit.
            if (this != null) isEnabled = etInputUsername.text.toString().isNotEmpty() && etInputPassword.text.toString().isNotEmpty()
        }

        etInputUsername.addTextWatcher {
            afterTextChanged {
                // The clear icon is shown after any change, even one that empties the field.
                icLoginClear?.visibility = View.VISIBLE
                btnLogin?.isEnabled = etInputUsername?.text.toString().isNotEmpty() && etInputPassword.text.toString().isNotEmpty()
            }
        }
        etInputPassword.addTextWatcher {
            afterTextChanged {
                icLoginPswClear?.visibility = View.VISIBLE
                btnLogin?.isEnabled = etInputUsername?.text.toString().isNotEmpty() && etInputPassword?.text.toString().isNotEmpty()
            }
        }
        btnLogin?.clickWithDelay {
            showLoading()
            mViewModel.login(etInputUsername.text.toString().trim(), etInputPassword.text.toString().trim())
        }
        tv_code_login.clickWithDelay { finish() }

        icLoginClear.clickWithDelay {
            etInputUsername.text.clear()
            // Clearing fires the watcher, which makes the icon visible again, so hiding has to
            // come after the clear.
            icLoginClear.hide()
        }
        icLoginPswClear.clickWithDelay {
            etInputPassword.text.clear()
            icLoginPswClear.hide()
        }
    }

    override fun startObserve() {
        mViewModel.run {
            codeUserInfo.observe(this@LoginByPasswordActivity, Observer {
                EventBus.post(Event("EVENT_LOGIN_SUCCESS"))
            })
            userInfo.observe(this@LoginByPasswordActivity, Observer {
                // 登录成功保存用户信息
                UserManager.save(it)
                // 获取系统配置文件
                fetchConfig()
            })
            loginResult.observe(this@LoginByPasswordActivity, Observer {
                // Only errors dismiss loading here; on success it stays up until the config
                // arrives.
                if(it.showError != null) dismissLoading()
            })
            config.observe(this@LoginByPasswordActivity, Observer {
                dismissLoading()
                ConfigStore.save(it)
                // If weight or height is missing, the profile screen opens and this one stays on
                // the back stack; otherwise the main screen opens and this one finishes.
                if (UserManager.currentUser().weight==null||UserManager.currentUser().height==null){
                    ActivityNavigator.start(this@LoginByPasswordActivity, PerfectInformationActivity::class.java)
                }else{
                    ActivityNavigator.start(mContext, MainActivity::class.java)
                    finish()
                }
            })
        }

    }


    override fun onEventBus(event: Event<*>) {
        super.onEventBus(event)
        // Only the login-success event posted from codeUserInfo is handled here.
        if(TextUtils.equals(event.name, "EVENT_LOGIN_SUCCESS")) mViewModel.fetchUserInfo()
    }


}
