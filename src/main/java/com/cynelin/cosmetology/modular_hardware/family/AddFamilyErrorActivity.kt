/*
 * Screen that checks a family member's phone number with a graphic verification code. It fetches
 * the code image to a fixed path under the pictures directory, shows it, and sends the typed code
 * with the phone number from the launching intent to the view model. Results come back through
 * three LiveData observers set up in initData: a new image path, the added user on success, or an
 * error event. startObserve makes the first image request, and tapping the image asks for another.
 */
package com.cynelin.cosmetology.modular_hardware.family

import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.lifecycle.Observer
import com.cynelin.cosmetology.modular_base.base.BaseVMActivity
import com.cynelin.cosmetology.modular_base.ktx.ext.hideKeyboard
import com.cynelin.cosmetology.modular_base.ktx.ext.click
import com.cynelin.cosmetology.modular_base.util2.StorageUtil
import com.cynelin.cosmetology.modular_base.util2.ToastUtils
import com.cynelin.cosmetology.modular_base.widget.textview.PinPasswordEditText
import com.cynelin.cosmetology.modular_hardware.R
import com.cynelin.cosmetology.modular_hardware.family.model.FamilyHealthViewModel
import kotlinx.android.synthetic.main.modular_hardware_activity_family_add_error.*
import org.koin.androidx.viewmodel.ext.android.getViewModel
import java.io.File

class AddFamilyErrorActivity : BaseVMActivity<FamilyHealthViewModel>() {

    /**
     * Appended to StorageUtil.PICTURES_DIR to form the single path that every image request in
     * this screen passes.
     */
    val IMAGE_NAME = "/verificationImage.png"

    var phone: String? = null

    /**
     * Limits the automatic refetch on an empty path to one attempt in a row, and is reset to false
     * after any image that loads.
     */
    private var imageRetried = false

    override fun initData() {
        mViewModel.imageCodePath.observe(this, Observer {
            dismissLoading()
            // An empty or null path means the fetch failed: clear the typed code and fetch a new
            // image straight away, once; after a further failure the user taps the image to retry.
            if (it.isNullOrEmpty()) {
                ToastUtils.show(this@AddFamilyErrorActivity, "获取验证码出错,请重新尝试")
                inputcodeEditlinear.setText("");
                if (!imageRetried) {
                    imageRetried = true
                    mViewModel.requestImageCode(StorageUtil.PICTURES_DIR + IMAGE_NAME)
                }
                return@Observer
            }
            imageRetried = false
            // Clearing the drawable first makes the ImageView reload, because each new image
            // arrives at the same file URI and setImageURI skips a URI equal to the current one.
            imageCode.setImageDrawable(null)
            imageCode.setImageURI(Uri.fromFile(File(it)))
        })


        mViewModel.familyAddUser.observe(this, Observer {
            dismissLoading()
            if (it != null) {
                // An absent phone extra is passed on as an empty string.
                AddFamilySuccessActivity.start(this@AddFamilyErrorActivity, it.nick, it.picture, phone ?: "")
                finish()
            }
        })

        // Unlike the empty-path branch, this refetch is not gated by imageRetried, and it also
        // clears whatever code the user typed.
        mViewModel.errorEvent.observe(this, Observer {
            dismissLoading()
            ToastUtils.show(this@AddFamilyErrorActivity, "获取验证码出错,请重新尝试")
            inputcodeEditlinear.setText("");
            mViewModel.requestImageCode(StorageUtil.PICTURES_DIR + IMAGE_NAME)
        })
    }

    override fun getLayoutId(): Int {
        return R.layout.modular_hardware_activity_family_add_error
    }

    override fun initVM(): FamilyHealthViewModel {
        return getViewModel()
    }

    override fun initView() {
        buildToolBar {
            title = "请输入图形验证码"
        }

        phone = intent.getStringExtra("phone")
        inputcodeEditlinear.setOnPinEnteredListener(object : PinPasswordEditText.OnPinEnteredListener {
            override fun onPinEntered(str: CharSequence?) {
                hideKeyboard(inputcodeEditlinear)
                // The loading shown here is dismissed by whichever of the familyAddUser or
                // errorEvent observers fires next.
                showLoading()
                mViewModel.verifyPhoneCode(phone, str.toString())
            }
        })

        // Runs again after 300 ms so the hide happens once the window has settled, when the pin
        // field may have already raised the keyboard.
        inputcodeEditlinear.postDelayed({
            hideKeyboard(inputcodeEditlinear)
        }, 300)

        imageCode.click {
            showLoading()
            mViewModel.requestImageCode(StorageUtil.PICTURES_DIR + IMAGE_NAME)
        }
    }

    override fun startObserve() {
        // The first fetch does not call showLoading, although the imageCodePath observer still
        // calls dismissLoading when it returns.
        mViewModel.requestImageCode(StorageUtil.PICTURES_DIR + IMAGE_NAME)
    }

    /**
     * initView reads the number from the "phone" extra set here, and a null context makes start do
     * nothing.
     */
    companion object AddFamilyErrorLauncher {
        fun start(context: Context?, phone: String) {
            context?.startActivity(
                Intent(context, AddFamilyErrorActivity::class.java).apply {
                    putExtra("phone", phone)
                })
        }
    }
}
