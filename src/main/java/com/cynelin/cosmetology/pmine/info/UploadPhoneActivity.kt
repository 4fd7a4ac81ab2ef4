/*
 * Runs a screen where the user enters the current and a new phone number and moves on to code
 * verification. The next button is enabled only while both fields have text. On click, it checks
 * that the numbers differ and that the current one equals the stored user's mobile, then opens
 * PhoneCodeActivity with the trimmed new number under "phone". Separately, startObserve reacts to
 * the view model's code result by opening GraphicVerificationActivity or showing a toast.
 */
package com.cynelin.cosmetology.pmine.info

import android.view.View
import androidx.lifecycle.Observer
import com.cynelin.cosmetology.R
import com.cynelin.cosmetology.base.BaseVMActivity
import com.cynelin.cosmetology.ktx.ext.click
import com.cynelin.cosmetology.ktx.ext.listener.addKtxTextWatcher
import com.cynelin.cosmetology.model.UploadPhoneViewModel
import com.cynelin.cosmetology.plogin.GraphicVerificationActivity
import com.cynelin.cosmetology.util.ActivityNavigator
import com.cynelin.cosmetology.util.ToastUtil
import com.cynelin.cosmetology.util.UserManager
import kotlinx.android.synthetic.main.activity_upload_phone.*
import org.koin.androidx.viewmodel.ext.android.getViewModel

class UploadPhoneActivity : BaseVMActivity<UploadPhoneViewModel>() {
    override fun initView() {
        titleTv?.text = "更换手机号"
        btnLogin?.text ="下一步"
        // Sets the starting state, since the text watchers below only run on later edits.
        btnLogin.isEnabled = etInputUsername.text.toString().isNotEmpty() && etInputPassword.text.toString().isNotEmpty()
        // etInputUsername holds the current number, etInputPassword the new one
        btnLogin.click {
            if (etInputUsername.text.toString()==etInputPassword.text.toString()){
                ToastUtil.show("新手机号不能与原手机号相同")
                return@click
            }
            // Compares the untrimmed input, so a stray space makes this check fail.
            if (etInputUsername.text.toString()!=UserManager.getUserInfo().mobile){
                ToastUtil.show("原手机号输入不正确")
                return@click
            }
            val map=HashMap<String,String>()
            map["phone"]=etInputPassword.text.toString().trim()
            ActivityNavigator.navigate(this@UploadPhoneActivity,PhoneCodeActivity::class.java,map)
            // Closing here means going back from PhoneCodeActivity skips this screen.
            finish()

        }
        etInputUsername.addKtxTextWatcher {
            afterTextChanged {
                // Shown after any edit, even one that empties the field; only the clear icon hides
                // it again.
                icLoginClear.visibility = View.VISIBLE
                btnLogin.isEnabled =
                    etInputUsername.text.toString().isNotEmpty() && etInputPassword.text.toString().isNotEmpty()
            }
        }
        etInputPassword.addKtxTextWatcher {
            afterTextChanged {
                icLoginPswClear.visibility = View.VISIBLE
                btnLogin.isEnabled =
                    etInputUsername.text.toString().isNotEmpty() && etInputPassword.text.toString().isNotEmpty()
            }
        }
        icLoginClear.click {
            etInputUsername.text.clear()
            icLoginClear.visibility = View.GONE
        }
        icLoginPswClear.click {
            etInputPassword.text.clear()
            icLoginPswClear.visibility = View.GONE
        }
    }

    override fun startObserve() {
        // Each emitted result first dismisses the loading indicator.
        mViewModel.codeResult().observe(this, Observer {
            dismissLoading()
            // Only this exact code leads on; any other value is shown to the user as toast text.
            if (it=="000102"){
                val map=HashMap<String,String>()
                // Takes the number from mUserName, not from either input field.
                map["phone"]=mUserName.text.toString().trim()
                map["type"]="1"
                ActivityNavigator.navigate(this@UploadPhoneActivity, GraphicVerificationActivity::class.java,map)
            }else{
                ToastUtil.show(this@UploadPhoneActivity,it)
            }
        })
    }

    override fun initData() {
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_upload_phone
    }

    override fun initVM(): UploadPhoneViewModel {
      return  getViewModel()
    }
}
