/*
 * Collects the phone number of the person being tested and hands it to FatHelpOtherTestActivity.
 * initView sets the toolbar title and starts the add button disabled. It then watches the phone
 * field: once the trimmed text reaches 11 characters, the button is enabled and the number is
 * stored in userPhone, and shorter text disables the button again. Tapping the button starts the
 * next screen with the stored number in the "userPhone" extra and then closes this one. The
 * BodyReportViewModel comes from Koin, and the data and observe hooks are empty.
 */
package com.cynelin.cosmetology.modular_hardware

import android.content.Intent
import android.text.Editable
import android.text.TextWatcher
import android.widget.EditText
import android.widget.TextView
import com.cynelin.cosmetology.modular_base.base.BaseVMActivity
import com.cynelin.cosmetology.modular_base.ktx.ext.onClick
import com.cynelin.cosmetology.modular_hardware.fat.FatHelpOtherTestActivity
import com.cynelin.cosmetology.modular_hardware.fat.model.BodyReportViewModel
import com.sankuai.waimai.router.annotation.RouterUri
import org.koin.androidx.viewmodel.ext.android.getViewModel

/**
 *  @Desc: 填写被测试者账号
 */
@RouterUri(
    path = ["/ModuleHardwareRouteConstHelperPhoneActivity"]
)
class HelperPhoneActivity : BaseVMActivity<BodyReportViewModel>() {

    /**
     * This is null until the trimmed input first reaches 11 characters. If the text later shrinks,
     * it keeps the last long value, but the button is disabled then.
     */
    private var userPhone: String? = null
    override fun getLayoutId(): Int {
        return R.layout.modular_hardware_activity_helper_phone
    }

    override fun initView() {
        buildToolBar {
            title = "帮别人测"
        }
        val mAddTv = findViewById<TextView>(R.id.addTv)
        // The button starts disabled so it cannot be tapped before any number has been stored.
        mAddTv.isEnabled = false
        mAddTv.onClick {
            startActivity(
                Intent(
                    this,
                    FatHelpOtherTestActivity::class.java
                ).apply {
                    putExtra("userPhone",userPhone)
                }
            )
            // Calling finish removes this screen, so pressing back on the next screen does not
            // return here.
            finish()
        }

        findViewById<EditText>(R.id.userPhoneEt).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun afterTextChanged(s: Editable?) {
                // Only the length is checked. For example, eleven characters with spaces around
                // them trim to 11 and enable the button, while ten characters keep it disabled.
                if(s.toString().trim().length >= 11) {
                    // This looks the view up again rather than reusing mAddTv, but both refer to
                    // the same addTv view.
                    findViewById<TextView>(R.id.addTv).isEnabled = true
                    userPhone = s.toString().trim()
                }else{
                    findViewById<TextView>(R.id.addTv).isEnabled = false
                }
            }

        })
    }

    override fun initData() {

    }

    override fun startObserve() {

    }

    override fun initVM(): BodyReportViewModel {
        return getViewModel()
    }

}
