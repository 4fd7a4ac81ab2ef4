/*
 * Screen where the user enters the SMS code for the phone number passed in the intent, then logs
 * in or registers through LoginViewModel depending on the type extra. After a successful code
 * login, EVENT_LOGIN_SUCCESS is posted. onEventBus reacts to it by fetching user info, and the
 * code then saves that user, fetches and saves the config, and finally routes to
 * PerfectInformationActivity or MainActivity. A successful registration posts the same event and
 * goes straight to PerfectInformationActivity. A 60-second countdown on inputcode_time starts with
 * the screen, restarts on resend and is cancelled in onDestroy.
 */
package com.cynelin.cosmetology.plogin

import android.text.TextUtils
import androidx.lifecycle.Observer
import com.cynelin.cosmetology.R
import com.cynelin.cosmetology.base.BaseVMActivity
import com.cynelin.cosmetology.base.bean.Event
import com.cynelin.cosmetology.base.widgets.CountDownTimerUtils
import com.cynelin.cosmetology.bean.login.UserInfo
import com.cynelin.cosmetology.ktx.ext.throttleClick
import com.cynelin.cosmetology.model.LoginViewModel
import com.cynelin.cosmetology.pmain.MainActivity
import com.cynelin.cosmetology.util.ActivityNavigator
import com.cynelin.cosmetology.util.ConfigStore
import com.cynelin.cosmetology.util.EventBus
import com.cynelin.cosmetology.util.KeyboardUtil
import com.cynelin.cosmetology.util.ToastUtil
import com.cynelin.cosmetology.util.UserManager
import kotlinx.android.synthetic.main.activity_register_code.*
import org.koin.androidx.viewmodel.ext.android.getViewModel

class RegisterCodeActivity : BaseVMActivity<LoginViewModel>() {
    override fun initVM(): LoginViewModel {
        return getViewModel()
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_register_code
    }
    private var phone = ""

    private var mCountDownTimerUtils: CountDownTimerUtils? = null
    /**
     * 60 * 1000 = 60000 ms for the countdown, which ticks every 1000 ms.
     */
    private val laveTime = 60 * 1000L
    var index = 1
    var type = 0

    override fun initView() {
        phone = intent.getStringExtra("phone")
        // A missing extra gives 1, which means code login, while RegisterActivity passes 2, which
        // means register.
        type = intent.getIntExtra("type",1)
        titleTv?.text = "验证码登录"

        tv_phone.text = "已向${phone}" + "发送验证码"

        //验证码
        mCountDownTimerUtils =
                CountDownTimerUtils(inputcode_time, laveTime, 1000)
        mCountDownTimerUtils!!.start()

        if (inputcode_editlinear != null) {
            // When the full code is entered, the keyboard is hidden and the code is submitted:
            // type 1 calls loginCode and any other value calls register.
            inputcode_editlinear!!.setOnPinEnteredListener{

                KeyboardUtil.hideKeyboard(inputcode_editlinear)
                if(type == 1) {
                    mViewModel.loginCode(phone, it.toString())
                }else{
                    mViewModel.register(phone, it.toString())
                }

            }
        }

        // Resend asks for a new code with resendSmsType and restarts the same timer object.
        inputcode_time.throttleClick{
            mViewModel.getSmsCode(phone, LoginViewModel.resendSmsType())
            mCountDownTimerUtils?.start()
        }
    }

    override fun regEvent() = true

    override fun initData() {
    }

    override fun onDestroy() {
        // Stops the countdown started in initView or by resend.
        mCountDownTimerUtils?.cancel()
        super.onDestroy()
    }

    override fun onEventBus(event: Event<*>) {
        // Only the login-success tag starts the user-info fetch, and all other events are ignored
        // here.
        if (TextUtils.equals(event.tag, "EVENT_LOGIN_SUCCESS")) {
            mViewModel.fetchUserInfo()
        }
    }

    override fun startObserve() {
        // LoginSuccessObserver ignores the emitted user and only posts the event that onEventBus
        // turns into fetchUserInfo.
        mViewModel.codeUserInfo.observe(this, LoginSuccessObserver)

       mViewModel.codeReason.observe(this, Observer {
           ToastUtil.show(this, it)
           dismissLoading()
       })

        mViewModel.registerUser.observe(this, Observer {
            EventBus.post(Event("EVENT_LOGIN_SUCCESS"))
            ActivityNavigator.navigate(this, PerfectInformationActivity::class.java)
            finish()
        })

        mViewModel.userInfo.observe(this, Observer {
            // The user is saved before fetchConfig so that the config observer can read
            // currentUser's weight and height.
            UserManager.saveUserInfo(it)
            mViewModel.fetchConfig()
        })

        mViewModel.config.observe(this, Observer {
            dismissLoading()
            ConfigStore.save(it)
            // If either value is null, the user goes to PerfectInformationActivity without
            // finishing, so this screen stays below it. Otherwise the user goes to MainActivity
            // and this screen closes.
            if( UserManager.currentUser().weight == null ||   UserManager.currentUser().height == null) {
                ActivityNavigator.navigate(this, PerfectInformationActivity::class.java)
            } else {
                ActivityNavigator.navigate(mContext, MainActivity::class.java)
                finish()
            }
        })

        mViewModel.uiModel.observe(this, Observer {
            // showLoading runs only when showError is non-null.
            it.showError?.let { it1 -> showLoading(it1) }
        })


        mViewModel.codeErrorReason.observe(this, Observer {
            dismissLoading()
            // Handled as in RegisterActivity, except that the phone is read from mUserName and
            // loading is dismissed first.
            if(it == "000102") {
                val mapType = hashMapOf<String, Any>()
                mapType["phone"] = mUserName!!.text.toString().trim()
                ActivityNavigator.navigate(this, GraphicVerificationActivity::class.java, mapType)
            }
            else{
                ToastUtil.show(this, it)
            }
        })
    }

    /**
     * A singleton with no state, so every instance of this activity observes through the same
     * object.
     */
    private object LoginSuccessObserver : Observer<UserInfo> {
        override fun onChanged(user: UserInfo?) {
            EventBus.post(Event("EVENT_LOGIN_SUCCESS"))

        }
    }
}
