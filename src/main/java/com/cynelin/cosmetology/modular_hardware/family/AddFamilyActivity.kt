/*
 * Collects a phone number to add a family member, sends it through FamilyHealthViewModel, and
 * opens a success or error screen depending on which LiveData fires. initView wires up the input
 * field and the buttons, and startObserve listens for the outcome. A loading indicator is shown on
 * submit and is dismissed by either observer. Both observers finish this screen after starting the
 * next one, passing along the number that is still in the field.
 */
package com.cynelin.cosmetology.modular_hardware.family

import com.cynelin.cosmetology.modular_base.base.BaseVMActivity
import com.cynelin.cosmetology.modular_base.config.AppConfig
import com.cynelin.cosmetology.modular_base.ktx.ext.gone
import com.cynelin.cosmetology.modular_base.ktx.ext.onClick
import com.cynelin.cosmetology.modular_base.ktx.ext.visible
import com.cynelin.cosmetology.modular_base.ktx.ext.listener.textWatcher
import com.cynelin.cosmetology.modular_function.uikit.WebActivity
import com.cynelin.cosmetology.modular_hardware.R
import com.cynelin.cosmetology.modular_hardware.family.model.FamilyHealthViewModel
import com.sankuai.waimai.router.annotation.RouterUri
import kotlinx.android.synthetic.main.modular_hardware_activity_family_add.*
import org.koin.androidx.viewmodel.ext.android.getViewModel

@RouterUri
(
        path = ["/ModuleHardwareRouteConstAddFamilyActivity"]
)
class AddFamilyActivity : BaseVMActivity<FamilyHealthViewModel>() {

    override fun initVM(): FamilyHealthViewModel = getViewModel()

    override fun getLayoutId(): Int = R.layout.modular_hardware_activity_family_add

    override fun initView() {
        buildToolBar {
            title = "添加家人"
        }
        phoneEt.textWatcher {
            // Each text change toggles the clear icon and the next button together, so both are
            // off while the field is empty and on once it holds any text.
            setAfterTextChangedListener {
                if (it?.toString().isNullOrEmpty()) {
                    clearIv.gone()
                    nextTv.isEnabled = false
                } else {
                    clearIv.visible()
                    nextTv.isEnabled = true
                }
            }
        }
        clearIv.onClick {
            phoneEt.setText("")
        }

        nextTv.onClick {
            showLoading()
            mViewModel.addFamilyUser(phoneEt.text.toString())
        }

        introduceTv.onClick {
            WebActivity.start(
                this@AddFamilyActivity,
                AppConfig.BASE_URL_H5 + "userHealth.html",
                "功能介绍"
            )
        }
    }

    override fun startObserve() {
        mViewModel.addUserResult.observe(this
        ) {
            dismissLoading()
            // A null result only dismisses the loading indicator; otherwise the response's nick
            // and picture go to the success screen along with the entered number.
            it?.run {
                AddFamilySuccessActivity.AddFamilySuccessLauncher.start(this@AddFamilyActivity,it.nick,it.picture,phoneEt.text.toString())
                finish()
            }
        }
        mViewModel.errorMessage.observe(this){
            dismissLoading()
            AddFamilyErrorActivity.AddFamilyErrorLauncher.start(this@AddFamilyActivity,phoneEt.text.toString())
            finish()
        }
    }

    override fun initData() {
    }

}
