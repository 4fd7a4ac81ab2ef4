/*
 * Runs the SMS-code, change-phone and change-password requests inside launch and hands each
 * outcome to a LiveData that the screens observe. Failures of all three requests land in
 * errorMessage. A phone number passed as null is sent as "".
 */
package com.cynelin.cosmetology.modular_login.model

import androidx.lifecycle.MutableLiveData
import com.cynelin.cosmetology.modular_base.base.BaseViewModel
import com.cynelin.cosmetology.modular_base.bean.BaseResponse
import com.cynelin.cosmetology.modular_base.bean.UserInfo
import com.cynelin.cosmetology.modular_base.ktx.CoroutinesDispatcherProvider
import kotlinx.coroutines.withContext

/**
 * 更换手机号与修改密码
 */
class UploadPhoneViewModel(
    val repository: UploadPhoneRepository,
    val dispatchers: CoroutinesDispatcherProvider
) : BaseViewModel() {

    companion object {
        // 更换手机号、修改密码的短信验证码类型
        const val CODE = "updateCaptcha"
    }

    // 验证码发送成功
    val successMessage = MutableLiveData<String>()
    /**
     * Both names return the same LiveData as successMessage, so one post reaches observers of
     * either name.
     */
    val sendCodeSuccess get() = successMessage
    val countDownStarted get() = successMessage

    // 发送验证码或提交失败的提示，需要图形验证码时为"000102"
    val errorMessage = MutableLiveData<String>()
    /**
     * Same object as errorMessage, not a copy.
     */
    val errorMsg get() = errorMessage

    // 更换手机号成功
    val phoneUpdated = MutableLiveData<UserInfo?>()

    // 修改密码成功的提示
    val changePasswordSuccess = MutableLiveData<String>()

    /**
     * Exposes BaseViewModel's errorLiveData under the name the screens observe.
     */
    val uiModel get() = errorLiveData

    fun sendCode(mobile: String?) {
        launch { UploadByCodeCoroutine(mobile ?: "") }
    }

    fun verifyCode(oldPhone: String?, newPhone: String, code: String) {
        launch {
            val result = repository.updateContactPhone(oldPhone ?: "", newPhone, code)
            // LiveData.value may only be set on the main thread, so the result is switched there
            // before either branch runs.
            withContext(dispatchers.main) {
                if (result.success) {
                    phoneUpdated.value = result.data
                } else {
                    errorMessage.value = result.message
                }
            }
        }
    }

    fun updatePassword(mobile: String?, code: String, password: String) {
        launch { UpdatePasswordCoroutine(mobile ?: "", code, password) }
    }

    /**
     * Sets value directly, so it must be called on the main thread.
     */
    fun handleUpdatePasswordResult(result: BaseResponse<UserInfo>) {
        if (result.success) {
            changePasswordSuccess.value = "密码修改成功"
        } else {
            errorMessage.value = result.message
        }
    }
}
