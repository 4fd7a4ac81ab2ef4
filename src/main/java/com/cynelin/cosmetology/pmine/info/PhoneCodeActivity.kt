/*
 * Handles the second step of changing the account's phone number: the user types the SMS code sent
 * to the number passed in the "phone" extra, and the code is submitted to the view model along
 * with the stored old mobile. Observers react to the view model's results. A successful modify
 * writes the new number into the saved user info and closes the screen. The result "000102" opens
 * graphic verification, and a send result restarts the resend countdown, whose timer onDestroy
 * also cancels.
 */
package com.cynelin.cosmetology.pmine.info

import android.view.View
import androidx.lifecycle.Observer
import com.cynelin.cosmetology.R
import com.cynelin.cosmetology.base.BaseVMActivity
import com.cynelin.cosmetology.base.widgets.CountDownTimerUtils
import com.cynelin.cosmetology.ktx.ext.listener.addKtxTextWatcher
import com.cynelin.cosmetology.ktx.ext.setOnClickDebounced
import com.cynelin.cosmetology.model.UploadPhoneViewModel
import com.cynelin.cosmetology.plogin.GraphicVerificationActivity
import com.cynelin.cosmetology.util.ActivityNavigator
import com.cynelin.cosmetology.util.ToastUtil
import com.cynelin.cosmetology.util.UserManager
import kotlinx.android.synthetic.main.activity_phone_code.*
import org.koin.androidx.viewmodel.ext.android.getViewModel

class PhoneCodeActivity : BaseVMActivity<UploadPhoneViewModel>() {


    override fun getLayoutId() = R.layout.activity_phone_code

    override fun initVM(): UploadPhoneViewModel = getViewModel()


    override fun initView() {
        titleTv?.text = "更换手机号"
        newphone = intent.getStringExtra("phone")
        tv_upload_phone.text = "已向手机${newphone}发送验证码"

        // Send starts disabled while the field is empty; the watcher below keeps it in sync on
        // every edit.
        btn_send.isEnabled = et_code.text.toString().isEmpty().not()

        et_code.addKtxTextWatcher {
            afterTextChanged {
                // The clear icon becomes visible after any edit, even one that empties the field;
                // only its own click hides it again.
                ic_login_clear.visibility = View.VISIBLE
                btn_send.isEnabled = et_code.text.toString().isEmpty().not()
            }

        }
    }


    override fun initData() {
        btn_send.setOnClickDebounced {
            // The currently saved mobile is sent as the old number, newphone as the new one, plus
            // the typed code.
            mViewModel.verifyCode(
                UserManager.getUserInfo().mobile,
                newphone,
                et_code.text.toString()
            )
        }

        // The countdown does not start on this click but only when sendResult fires.
        tv_agin.setOnClickDebounced {
            //再次获取验证码
            mViewModel.sendCode(newphone)
        }
        //输入状态清空监听
        ic_login_clear.setOnClickDebounced{
            et_code.text.clear()
            ic_login_clear.visibility = View.GONE
        }
    }

    /**
     * Sixty seconds, ticked every 1000 ms by the timer built in the sendResult observer.
     */
    private val countDownMillis = 60000L
    private var countDownTimer: CountDownTimerUtils? = null

    var newphone = ""
    override fun startObserve() {
        mViewModel.apply {
            // The saved user info changes only after this result arrives, then the screen
            // finishes.
            modifyResult.observe(this@PhoneCodeActivity, Observer {
                ToastUtil.show("修改成功")
                val info=UserManager.getUserInfo()
                info.apply {
                    mobile=newphone
                }
                UserManager.saveUserInfo(info)
                finish()
            })
            codeResult.observe(this@PhoneCodeActivity,Observer{
                dismissLoading()
                // Only "000102" navigates, passing phone and type "1"; any other string is shown
                // as a toast.
                if(it=="000102"){
                    val bun = HashMap<String,String>()
                    bun["phone"] = newphone
                    bun["type"] = "1"
                    ActivityNavigator.navigateTo(
                        this@PhoneCodeActivity,
                        GraphicVerificationActivity::class.java,
                        bun
                    )
                }else{
                    ToastUtil.show(this@PhoneCodeActivity,it)
                }
            })

            sendResult.observe(this@PhoneCodeActivity, Observer {
                // Any running timer is cancelled first so two countdowns never drive tv_agin at
                // once.
                countDownTimer?.cancel()
                countDownTimer =
                    CountDownTimerUtils(tv_agin, countDownMillis, 1000)
                countDownTimer!!.start()
            })
            uiState.observe(this@PhoneCodeActivity, Observer {
                it.showError?.apply {
                    ToastUtil.show(mContext, this)
                }
            })
        }
    }

    override fun onDestroy() {
        // Cancelling here stops further ticks from touching tv_agin after the activity is
        // destroyed.
        countDownTimer?.cancel()
        countDownTimer = null
        super.onDestroy()
    }

}
