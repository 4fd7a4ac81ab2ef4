/*
 * Lets the user finish adding a family member by typing the SMS code sent to that member's phone.
 * The launcher passes nick, picture and phone as extras, and initView shows them. On confirm, the
 * phone and the trimmed code go to FamilyHealthViewModel.addFamily. The view model answers through
 * addFamilyResult or errorEvent, and both answers end the loading state. On success the screen
 * posts refresh events for the family list and the family home page, then closes.
 */
package com.cynelin.cosmetology.modular_hardware.family

import android.content.Context
import android.content.Intent
import com.cynelin.cosmetology.modular_base.base.BaseVMActivity
import com.cynelin.cosmetology.modular_base.ktx.ext.onClick
import com.cynelin.cosmetology.modular_base.util2.EventBusUtil
import com.cynelin.cosmetology.modular_base.util2.ImageLoader
import com.cynelin.cosmetology.modular_hardware.R
import com.cynelin.cosmetology.modular_hardware.family.model.FamilyHealthViewModel
import kotlinx.android.synthetic.main.modular_hardware_activity_family_add_success.*
import org.koin.androidx.viewmodel.ext.android.getViewModel

/**
 * The account found for the phone number, whose owner has just been sent an SMS code: entering the
 * code adds them to the family.
 */
class AddFamilySuccessActivity : BaseVMActivity<FamilyHealthViewModel>() {

    /**
     * Kept from the extra so that the confirm click sends the same number that is shown; a missing
     * extra becomes an empty string.
     */
    private var phone = ""

    override fun getLayoutId(): Int = R.layout.modular_hardware_activity_family_add_success

    override fun initVM(): FamilyHealthViewModel = getViewModel()

    override fun initView() {
        buildToolBar {
            title = "添加家人"
        }
        phone = intent.getStringExtra("phone") ?: ""
        nickTv.text = intent.getStringExtra("nick")
        phoneTv.text = phone
        ImageLoader.loadCircleImage(profileIv, intent.getStringExtra("picture"), R.drawable.user_icon)
        confirmTv.onClick {
            val code = codeEt.text.toString().trim()
            // A code that is empty or only whitespace stops here, and no request is sent.
            if (code.isEmpty()) {
                showToast("请输入验证码")
                return@onClick
            }
            showLoading()
            mViewModel.addFamily(phone, code)
        }
    }

    override fun initData() {
    }

    override fun startObserve() {
        mViewModel.addFamilyResult.observe(this) {
            dismissLoading()
            // A false result only ends the loading state; the message for it comes through
            // errorEvent, which addFamily also posts when it fails.
            if (it) {
                showToast("添加成功")
                EventBusUtil.postEvent("REFRESH_FAMILY_LIST")
                EventBusUtil.postEvent("REFRESH_FAMILY_HOME_PAGE")
                finish()
            }
        }
        mViewModel.errorEvent.observe(this) {
            dismissLoading()
            showToast(it)
        }
    }

    companion object AddFamilySuccessLauncher {
        fun start(context: Context?, nick: String?, picture: String?, phone: String) {
            context?.startActivity(Intent(context, AddFamilySuccessActivity::class.java).apply {
                putExtra("nick", nick)
                putExtra("picture", picture)
                putExtra("phone", phone)
            })
        }
    }
}
