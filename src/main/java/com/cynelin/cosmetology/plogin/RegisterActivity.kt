/*
 * Screen where the user enters a phone number to request a registration SMS code through
 * LoginViewModel and then moves on to code entry. A click on btnSendRegister sends the trimmed
 * number with registerSmsType. When loginUserInfo emits, the phone and type 2 go to
 * RegisterCodeActivity and this screen closes. codeErrorReason either opens
 * GraphicVerificationActivity or shows the reason as a toast.
 */
package com.cynelin.cosmetology.plogin

import androidx.lifecycle.Observer
import com.cynelin.cosmetology.R
import com.cynelin.cosmetology.base.BaseVMActivity
import com.cynelin.cosmetology.ktx.ext.throttleClick
import com.cynelin.cosmetology.model.LoginViewModel
import com.cynelin.cosmetology.util.ActivityNavigator
import com.cynelin.cosmetology.util.ToastUtil
import kotlinx.android.synthetic.main.activity_register.*
import org.koin.androidx.viewmodel.ext.android.getViewModel

class RegisterActivity : BaseVMActivity<LoginViewModel>() {

    override fun getLayoutId(): Int {
        return R.layout.activity_register
    }

    override fun initView() {
        titleTv?.text ="注册"
        btnSendRegister!!.watchInput(username)

        tv_right?.text = "登录"

        // Finishing returns to whichever screen started this one.
        tv_right?.setOnClickListener {
            finish()
        }

        btnSendRegister.throttleClick {
            mViewModel.getSmsCode(username.text.toString().trim(), LoginViewModel.registerSmsType())
        }

    }

    override fun initData() {
    }


    override fun startObserve() {
        mViewModel.loginUserInfo.observe(this, Observer {
            val mapType = hashMapOf<String, Any>()
            mapType["phone"] = username.text.toString().trim()
            // Type 2 makes RegisterCodeActivity call register rather than loginCode, because only
            // type 1 selects login there.
            mapType["type"] = 2
            ActivityNavigator.navigate(this, RegisterCodeActivity::class.java, mapType)
            finish()
        })
        mViewModel.codeErrorReason.observe(this, Observer {
            // This one reason code goes to graphic verification with the phone number, and every
            // other reason is shown as a toast.
            if(it == "000102") {
                val mapType = hashMapOf<String, Any>()
                mapType["phone"] = username!!.text.toString().trim()
                ActivityNavigator.navigate(this, GraphicVerificationActivity::class.java, mapType)
            }
            else{
                ToastUtil.show(this, it)
            }
        })
    }

    override fun initVM(): LoginViewModel {
        return getViewModel()
    }


}
