/*
 * Verifies an SMS code for the phone number passed in the intent, then routes the user on through
 * either login or registration. Typing a full code calls the view model, and its LiveData results
 * come back to the observers set in initData. A successful login posts EVENT_LOGIN_SUCCESS. The
 * LiveEventBus listener for that key fetches user info. That leads either to loading the config
 * and opening the main screen, or to the profile completion screen.
 */
package com.cynelin.cosmetology.modular_login.ui

import android.text.TextUtils
import androidx.lifecycle.Observer
import com.jeremyliao.liveeventbus.LiveEventBus
import com.cynelin.cosmetology.modular_base.base.BaseVMActivity
import com.cynelin.cosmetology.modular_base.ktx.ext.hideKeyboard
import com.cynelin.cosmetology.modular_base.ktx.ext.onClick
import com.blankj.utilcode.util.KeyboardUtils
import com.cynelin.cosmetology.modular_base.util2.IntentHelper
import com.cynelin.cosmetology.modular_base.util2.EventBusUtil
import com.cynelin.cosmetology.modular_base.util2.ToastUtils
import com.cynelin.cosmetology.modular_base.util2.UserInfoStore
import com.cynelin.cosmetology.modular_base.widget.CountDownTimerUtils
import com.cynelin.cosmetology.modular_base.widget.inputView.VerificationCodeInputView
import com.cynelin.cosmetology.modular_login.R
import com.cynelin.cosmetology.modular_login.model.LoginViewModel
import com.cynelin.cosmetology.modular_main_export.MainLaunch
import com.cynelin.cosmetology.modular_plan_export.bean.LocalConfig
import kotlinx.android.synthetic.main.modular_login_activity_register_code.*
import org.koin.androidx.viewmodel.ext.android.getViewModel

/**
 * 验证码登录
 */
class LoginByCodeActivity : BaseVMActivity<LoginViewModel>() {

    /**
     * Length of the resend countdown: 60000 ms ticked every 1000 ms in initView, which gives 60
     * one-second steps.
     */
    private val timeoutMillis = 60000L
    /**
     * Read from the intent in initView, defaulting to 1; with 1 a completed code goes to login,
     * and with any other value it goes to register.
     */
    var type = 0
    var countDownTimer: CountDownTimerUtils? = null

    /**
     * Counts login attempts; only the type 1 branch of onComplete raises it, and the
     * verifyCodeState observer acts when it reaches 3.
     */
    var flag = 0

    var phone = ""

    override fun initData() {
        mViewModel.apply {
            // Login succeeded: this hides the spinner shown in onComplete and posts the event that
            // startLiveBusObserve turns into a user info request.
            loginUserInfo.observe(this@LoginByCodeActivity) {
                dismissLoading()
                EventBusUtil.postEvent("EVENT_LOGIN_SUCCESS")
            }
            codeReason.observe(this@LoginByCodeActivity) {
                ToastUtils.show(this@LoginByCodeActivity, it)
                dismissLoading()
            }

            // Registration path: posts the same success event, then opens the profile screen and
            // finishes this activity.
            registerUser.observe(this@LoginByCodeActivity){
                EventBusUtil.postEvent("EVENT_LOGIN_SUCCESS")
                IntentHelper.startActivity(this@LoginByCodeActivity, PerfectInformationActivity::class.java)
                finish()
            }

            userInfo.observe(this@LoginByCodeActivity) {
                // A profile counts as complete only when height and weight are both non-empty;
                // only then is it stored and the config requested, and the config observer
                // finishes the flow.
                if (!TextUtils.isEmpty(it.height) && !TextUtils.isEmpty(it.weight)){
                    UserInfoStore.saveUserInfo(it)
                    mViewModel.getConfig()
                }else{
                    IntentHelper.startActivity(this@LoginByCodeActivity, PerfectInformationActivity::class.java)
                }

            }

            // Final step of a login with a complete profile: the config is stored locally before
            // the main screen opens, then this activity finishes.
            config.observe(this@LoginByCodeActivity){
                dismissLoading()
                LocalConfig.putConfig(it)
                MainLaunch.navigateToMain(mContext)
                finish()
            }

            verifyCodeState.observe(this@LoginByCodeActivity) {
                // On an error message the toast is shown and every input box is cleared, so the
                // user can type the code again.
                it.showError?.let {message ->
                    showToast(message)
                    inputcode_editlinear.clearAll()
                }

                // 第三次尝试后改用图形验证
                if (flag == 3) {
                    IntentHelper.startActivity(
                        this@LoginByCodeActivity,
                        GraphicVerificationActivity::class.java,
                        hashMapOf("phone" to phone, "type" to "2")
                    )
                    finish()
                }
            }
            codeErrorReason.observe(this@LoginByCodeActivity){
                dismissLoading()
                // Only this code opens graphic verification, with type "2" and without finishing;
                // other reasons are toasted.
                if (it == "000102"){
                    IntentHelper.startActivity(
                        this@LoginByCodeActivity,
                        GraphicVerificationActivity::class.java,
                        hashMapOf("phone" to phone, "type" to "2")
                    )
                }else{
                    ToastUtils.show(this@LoginByCodeActivity, it)
                }

            }
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.modular_login_activity_register_code
    }

    override fun initView() {
        phone = intent.getStringExtra("phone") ?: ""
        type = intent.getIntExtra("type", 1)
        buildToolBar {
            title = "验证码登录"
        }
        // Masks the middle of the number, which needs at least 11 characters or substring throws;
        // for 12345678901 it shows 123 **** 8901.
        val dataString =
            phone.substring(0, 3) + " **** " + phone.substring(7, 11)
        tv_phone.text = "已向$dataString" + "发送验证码"
        // The timer is bound to the resend view and started at once, matching the label that says
        // a code was sent.
        countDownTimer = CountDownTimerUtils(inputcode_time, timeoutMillis, 1000)
        countDownTimer!!.start()
        inputcode_editlinear.setOnInputListener(object : VerificationCodeInputView.OnInputListener {
            override fun onComplete(code: String?) {
                inputcode_editlinear.let {
                    hideKeyboard(it)
                }
                // Only the login branch counts attempts and shows loading; register does neither.
                if (type == 1) {
                    flag++
                    showLoading()
                    mViewModel.loginCode(phone, code.toString())
                } else {
                    mViewModel.register(phone, code.toString())
                }
            }

            override fun onInput() {
            }
        })

        // The keyboard request is deferred by 100 ms instead of being made while initView is still
        // running.
        inputcode_editlinear.postDelayed({
            KeyboardUtils.showSoftInput(inputcode_editlinear.editText)
        }, 100)

        // Resending asks for a fresh code with a newly generated captcha key and restarts the
        // countdown.
        inputcode_time.onClick {
            mViewModel.getSmsCode(phone, LoginViewModel.newCaptchaKey())
            countDownTimer?.start()
        }
    }

    override fun startObserve() {
    }

    override fun startLiveBusObserve() {
        // Bound to this activity's lifecycle; each event under this key triggers a user info
        // fetch, whose observer decides the next screen.
        LiveEventBus.get<Any>("EVENT_LOGIN_SUCCESS").observe(this, Observer {
            mViewModel.getUserInfo()
        })
    }

    override fun initVM(): LoginViewModel = getViewModel()

    /**
     * Cancels the countdown and drops the reference before the base teardown, so it stops ticking
     * once the activity is gone.
     */
    override fun onDestroy() {
        countDownTimer?.cancel()
        countDownTimer = null
        super.onDestroy()
    }
}
