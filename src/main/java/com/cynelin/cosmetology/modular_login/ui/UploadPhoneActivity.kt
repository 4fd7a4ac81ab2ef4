/*
 * Lets the user change their phone number: the first field takes the current number and the second
 * takes the new one. The next button is enabled only while both fields hold text. On click, the
 * checks run in order: the two numbers must differ, the first must equal the mobile number in
 * UserInfoStore, and the second must pass a simple mobile-number check. If all pass, the new
 * number goes to PhoneCodeActivity and this screen closes. Error messages from the view model are
 * observed separately and either open graphic verification or show as a toast.
 */
package com.cynelin.cosmetology.modular_login.ui

import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import com.cynelin.cosmetology.modular_base.base.BaseVMActivity
import com.cynelin.cosmetology.modular_base.base.tool.RouterLaunch
import com.cynelin.cosmetology.modular_base.ktx.ext.listener.textWatcher
import com.cynelin.cosmetology.modular_base.ktx.ext.onClick
import com.cynelin.cosmetology.modular_base.util2.IntentHelper
import com.blankj.utilcode.util.RegexUtils
import com.cynelin.cosmetology.modular_base.util2.ToastUtils
import com.cynelin.cosmetology.modular_base.util2.UserInfoStore
import com.cynelin.cosmetology.modular_login.R
import com.cynelin.cosmetology.modular_login.model.UploadPhoneViewModel
import com.sankuai.waimai.router.annotation.RouterUri
import org.koin.androidx.viewmodel.ext.android.getViewModel

/**
 * Registered under this path so other modules can open this screen through the router instead of
 * by class.
 */
@RouterUri(path = ["/ModuleLoginRouteConstUploadPhoneActivity"])
class UploadPhoneActivity : BaseVMActivity<UploadPhoneViewModel>() {
    override fun getLayoutId(): Int {
        return R.layout.modular_login_activity_upload_phone
    }

    override fun initView() {
        buildToolBar {
            title = "更换手机号"
        }
        // 一开始时登录按钮置灰
        findViewById<TextView>(R.id.btnLogin)?.text = "下一步"
        // Applies the same both-fields-filled rule as the two watchers below, once, so the button
        // state is right before any typing.
        findViewById<TextView>(R.id.btnLogin).isEnabled = findViewById<EditText>(R.id.etInputUsername).text.toString().isNotEmpty() && findViewById<EditText>(R.id.etInputPassword).text.toString().isNotEmpty()
        findViewById<EditText>(R.id.etInputUsername).textWatcher {
            setAfterTextChangedListener {
                // Shown after every edit, even one that empties the field; only the clear handler
                // hides it again.
                findViewById<ImageView>(R.id.icLoginClear).visibility = View.VISIBLE
                findViewById<TextView>(R.id.btnLogin).isEnabled = findViewById<EditText>(R.id.etInputUsername).text.toString().isNotEmpty() && findViewById<EditText>(R.id.etInputPassword).text.toString().isNotEmpty()
            }
        }

        findViewById<EditText>(R.id.etInputPassword).textWatcher {
            setAfterTextChangedListener {

                findViewById<ImageView>(R.id.icLoginPswClear).visibility = View.VISIBLE
                findViewById<TextView>(R.id.btnLogin).isEnabled = findViewById<EditText>(R.id.etInputUsername).text.toString().isNotEmpty() && findViewById<EditText>(R.id.etInputPassword).text.toString().isNotEmpty()
            }
        }
        // 登录按钮点击事件 下一步
        findViewById<TextView>(R.id.btnLogin).onClick {
            // Only the first failing check shows a toast; for example, with 13800000000 in both
            // fields the same-number message appears even if it also differs from the stored
            // number.
            if (findViewById<EditText>(R.id.etInputUsername).text.toString() == findViewById<EditText>(R.id.etInputPassword).text.toString()) {
                ToastUtils.show(this@UploadPhoneActivity, "新手机号不能与原手机号相同")
            } else if (findViewById<EditText>(R.id.etInputUsername).text.toString() != UserInfoStore.getUserInfo().mobile) {
                ToastUtils.show(this@UploadPhoneActivity, "原手机号输入不正确")
            } else if (RegexUtils.isMobileSimple(findViewById<EditText>(R.id.etInputPassword).text.toString())) {
                val params = HashMap<String, String>()
                // Trimmed only here; the comparisons above use the untrimmed text.
                params["phone"] = findViewById<EditText>(R.id.etInputPassword).text.toString().trim()
                IntentHelper.startActivity(this@UploadPhoneActivity, PhoneCodeActivity::class.java, params)
                // Finished so that going back from the code screen does not return here.
                finish()
            }
        }

        // 用户名框点击叉叉事件
        findViewById<ImageView>(R.id.icLoginClear).onClick {
            findViewById<ImageView>(R.id.icLoginClear).visibility = View.GONE
            findViewById<EditText>(R.id.etInputUsername).text.clear()
        }

        // 密码框点击叉叉事件
        findViewById<ImageView>(R.id.icLoginPswClear).onClick {
            findViewById<EditText>(R.id.etInputPassword).text.clear()
            findViewById<ImageView>(R.id.icLoginPswClear).visibility = View.GONE
        }
    }

    override fun initData() {

    }

    override fun startObserve() {
        // Every incoming error message first ends any loading indicator.
        mViewModel.errorMsg.observe(this){
            dismissLoading()
            if(it == "000102"){
                val bundle = Bundle()
                // Passes the original-number field, not the new one, along with type 1.
                bundle.putString("phone", findViewById<EditText>(R.id.etInputUsername).text.toString().trim())
                bundle.putString("type", "1")
                RouterLaunch.openWithExtras(this, "/ModuleLoginRouteConstGraphicVerificationActivity" ,bundle)

            } else {
                ToastUtils.show(this, it)
            }
        }
    }

    /**
     * Resolved through Koin; the base class exposes the result as mViewModel, which startObserve
     * uses.
     */
    override fun initVM(): UploadPhoneViewModel {
        return getViewModel()
    }
}
