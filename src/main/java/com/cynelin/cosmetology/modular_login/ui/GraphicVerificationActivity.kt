/*
 * Shows an image captcha for a phone number and, once the code the user types is accepted, opens
 * the next screen chosen by the "type" extra. initView reads the "phone" and "type" extras, and
 * startObserve asks for storage write permission before the view model saves the image to a fixed
 * file under the pictures directory. Three LiveData observers then drive the screen: verifyCode
 * moves on and finishes, the image UI model reloads the image and clears the input, and showImage
 * shows the saved file. Loading is shown before each request and dismissed in every observer.
 */
package com.cynelin.cosmetology.modular_login.ui

import android.Manifest
import android.content.Intent
import android.net.Uri
import android.widget.ImageView
import com.cynelin.cosmetology.modular_base.base.BaseVMActivity
import com.cynelin.cosmetology.modular_base.ktx.ext.click
import com.cynelin.cosmetology.modular_base.ktx.ext.hideKeyboard
import com.cynelin.cosmetology.modular_base.util2.IntentHelper
import com.cynelin.cosmetology.modular_base.util2.StorageUtil
import com.cynelin.cosmetology.modular_base.util2.ToastUtils
import com.cynelin.cosmetology.modular_base.widget.textview.PinPasswordEditText
import com.cynelin.cosmetology.modular_function.permission.PermissionHelper
import com.cynelin.cosmetology.modular_login.R
import com.cynelin.cosmetology.modular_login.model.LoginViewModel
import com.sankuai.waimai.router.annotation.RouterUri
import org.koin.androidx.viewmodel.ext.android.getViewModel
import java.io.File
import java.util.HashMap

/**
 * 图片验证码
 */
@RouterUri(path = ["/ModuleLoginRouteConst" + "GraphicVerificationActivity"])
class GraphicVerificationActivity : BaseVMActivity<LoginViewModel>() {


    private var phone: String = ""
    /**
     * Kept as a string and compared with "1", "2" and "3"; any other value finishes the activity
     * without opening another screen.
     */
    private var type: String = ""

    /**
     * The leading slash lets this be appended straight to StorageUtil.PICTURES_DIR, so every load
     * writes to the same path.
     */
    val IMAGE_NAME = "/verificationImage.png"

    override fun initData() {
        mViewModel.verifyCode.observe(this) {
            dismissLoading()
            // The next screen gets "type" as the Int 1, not as the string this screen received.
            when (type) {
                "1" -> {
                    val intent = Intent(mContext, PhoneCodeActivity::class.java)
                    intent.putExtra("phone", phone)
                    intent.putExtra("type", 1)
                    startActivity(intent)
                }

                "2" -> {
                    val hashMap = HashMap<String, Any>()
                    hashMap["phone"] = phone
                    hashMap["type"] = 1
                    IntentHelper.startActivity(mContext, LoginByCodeActivity::class.java, hashMap)

                }

                "3" -> {
                    val intent = Intent(mContext, UploadPasswordActivity::class.java)
                    intent.putExtra("phone", phone)
                    intent.putExtra("type", 1)
                    startActivity(intent)
                }
            }

            // Runs for every type, so going back never returns to this captcha.
            finish()

        }
        mViewModel.getImageUiModel().observe(this) {
            dismissLoading()
            if (it.showError != null) {
                ToastUtils.show(this, it.showError!!)
            }
            // Reload the image and clear the entered code after a failed check
            mViewModel.getVerificationImage(StorageUtil.PICTURES_DIR + IMAGE_NAME)
            findViewById<PinPasswordEditText>(R.id.inputcodeEditlinear).text?.clear()

        }
        mViewModel.showImage.observe(this) {
            dismissLoading()
            if (it.isNullOrEmpty()) {
                ToastUtils.show(this, "")
                return@observe
            }
            // Clearing the drawable first makes the view load the file again even though the URI
            // never changes, so a newly saved image is redrawn.
            findViewById<ImageView>(R.id.imageCode).setImageDrawable(null)
            findViewById<ImageView>(R.id.imageCode).setImageURI(Uri.fromFile(File(it)))
        }

    }

    override fun getLayoutId(): Int {
        return R.layout.modular_login_activity_graphic_verification
    }

    override fun initView() {
        buildToolBar {
            title = ""
        }
        phone = intent.getStringExtra("phone") ?: ""
        type = intent.getStringExtra("type") ?: ""

        // The listener receives the entered code, which is submitted together with the phone; its
        // result arrives through verifyCode or the image UI model.
        findViewById<PinPasswordEditText>(R.id.inputcodeEditlinear).setOnPinEnteredListener {
            this.hideKeyboard(findViewById<PinPasswordEditText>(R.id.inputcodeEditlinear))
            showLoading()
            mViewModel.submitVerificationCode(phone, it.toString())
        }
        // Hides the keyboard again 300 ms later, in case it opens after the field takes focus.
        findViewById<PinPasswordEditText>(R.id.inputcodeEditlinear).postDelayed({
            this@GraphicVerificationActivity.hideKeyboard(
                findViewById<PinPasswordEditText>(
                    R.id.inputcodeEditlinear
                )
            )
        }, 300)
        // Tapping the image asks for a fresh one, which is written over the same file.
        findViewById<ImageView>(R.id.imageCode).click {
            showLoading()
            mViewModel.getVerificationImage(StorageUtil.PICTURES_DIR + IMAGE_NAME)
        }
    }

    override fun startObserve() {
        showLoading()
        // If permission is granted, the first image is loaded; if it is denied, the screen closes.
        PermissionHelper.request(this, arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE), {
            mViewModel.getVerificationImage(StorageUtil.PICTURES_DIR + IMAGE_NAME)
        }, {
            finish()
        })
    }

    override fun initVM(): LoginViewModel {
        return getViewModel()
    }


}
