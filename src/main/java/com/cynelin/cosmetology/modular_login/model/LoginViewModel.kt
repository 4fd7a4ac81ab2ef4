/*
 * Runs login, registration and captcha flows: each public method launches a coroutine, calls the
 * repository, then switches to the main dispatcher to publish the result into one of the LiveData
 * fields or into the inherited errorLiveData. Password and SMS-code login both finish through
 * equipmentAdd, which registers the device and sets loginUserInfo only if that second call
 * succeeds. Set loginAddress before logging in, because it is sent with the device registration.
 * The image captcha is streamed into a file, and its path is posted through showImage.
 */
package com.cynelin.cosmetology.modular_login.model

import android.bluetooth.BluetoothAdapter
import androidx.lifecycle.MutableLiveData
import com.blankj.utilcode.util.DeviceUtils
import com.blankj.utilcode.util.FileUtils
import com.cynelin.cosmetology.modular_base.base.BaseViewModel
import com.cynelin.cosmetology.modular_base.bean.BaseResponse
import com.cynelin.cosmetology.modular_base.bean.ErrorUiModel
import com.cynelin.cosmetology.modular_base.bean.UserInfo
import com.cynelin.cosmetology.modular_base.ktx.CoroutinesDispatcherProvider
import com.cynelin.cosmetology.modular_function.bean.ConfigDataBean
import com.cynelin.cosmetology.modular_login.bean.User
import com.tencent.mmkv.MMKV
import java.io.File
import java.io.RandomAccessFile
import kotlinx.coroutines.withContext
import okhttp3.ResponseBody

class LoginViewModel(
    private val loginRepository: LoginRepository,
    val provider: CoroutinesDispatcherProvider
) : BaseViewModel() {

    companion object {
        /**
         * Sent as the verification type by submitVerificationCode; being a var, it can be
         * reassigned at runtime.
         */
        var registerCaptchaKey = "registerCaptcha" // register captcha key
        var loginCaptchaKey = "loginCaptcha" // login captcha key

        // 登录短信验证码类型
        val SMS_TYPE get() = loginCaptchaKey

        // 重新发送登录短信验证码的类型
        fun newCaptchaKey() = loginCaptchaKey
    }

    val loginUserInfo = MutableLiveData<UserInfo>() // 登录用户信息
    val userInfo = MutableLiveData<UserInfo>() // 获取用户信息
    val codeErrorReason = MutableLiveData<String>() // 验证码错误提示
    val codeReason = MutableLiveData<String>() // 验证码发送结果提示
    val registerUser = MutableLiveData<User>()
    val verifyCode = MutableLiveData<Boolean>()
    // 验证码登录、图形验证码提交失败的提示
    val verifyCodeState get() = errorLiveData
    val showImage = MutableLiveData<String>()
    val config = MutableLiveData<ConfigDataBean>()// 配置信息


    /**
     * Passed to equipmentAdd after a successful login; if it is not set first, an empty string is
     * sent.
     */
    var loginAddress: String = "";// 登录地址

    // 登录成功后处理
    private fun equipmentAdd(loginSuccess: BaseResponse<UserInfo>) {
        launch {
            //设备配置
            val deviceCode: String = DeviceUtils.getAndroidID()
            // Null when the device has no Bluetooth adapter; it is then sent as an empty string.
            val deviceName: String? = BluetoothAdapter.getDefaultAdapter()?.name
            val deviceType: String = DeviceUtils.getModel()

            val result: BaseResponse<Int> = loginRepository.equipmentAdd(deviceCode, deviceName ?: "", deviceType, loginAddress)
            withContext(provider.main) {
                if (result.success) {
                    val deviceId = result.data!!
                    MMKV.defaultMMKV().encode("deviceId",deviceId)
                    loginUserInfo.value = loginSuccess.data
                } else {
                    errorLiveData.value = ErrorUiModel(result.message)
                }
            }
        }
    }

    // 获取用户信息
    fun getUserInfo() {
        launch {
            val result: BaseResponse<UserInfo> = loginRepository.getUserInfo()
            // On failure nothing is posted, so userInfo keeps its previous value.
            if (result.success) {
                withContext(provider.main) {

                    userInfo.value = result.data
                }
            }

        }
    }

    // 注册
    fun register(mobile: String, volidateCode: String) {
        launch {
            val result: BaseResponse<User> = loginRepository.register(mobile, volidateCode)
            withContext(provider.main) {
                if (result.success) {
                    registerUser.value = result.data

                } else {
                    errorLiveData.value = ErrorUiModel(result.message)
                }
            }

        }
    }

    //  提交注册验证码
    fun submitVerificationCode(mobile: String, volidateCode: String) {
        launch {
            val result: BaseResponse<Void> = loginRepository.verficationCode(mobile, volidateCode, registerCaptchaKey)
            withContext(provider.main) {
                if (result.success) {
                    verifyCode.value = true
                } else {
                    errorLiveData.value = ErrorUiModel(result.message)
                }
            }

        }
    }

    // 获取短信验证码
    fun getSmsCode(mobile: String, type: String) {
        launch {
            val result: BaseResponse<*> = loginRepository.getSmsCode(mobile, type)
            withContext(provider.main) {
                if (result.success) {
                    codeReason.value = result.message
                } else {
                    // For reason code "000102", the code itself is posted instead of the message,
                    // so the observer can check for that case.
                    if (result.reason == "000102")
                        codeErrorReason.value = result.reason
                    else
                        codeErrorReason.value = result.message
                }
            }
        }
    }

    // 登录
    fun login(name: String, pwd: String) {
        launch {
            // The Android ID is sent with the credentials and is sent again by equipmentAdd.
            val deviceCode: String = DeviceUtils.getAndroidID()
            val result: BaseResponse<UserInfo> = loginRepository.login(name, pwd, deviceCode)
            withContext(provider.main) {
                if (result.success) {
                    // The login result is not published here; equipmentAdd publishes it once the
                    // device is registered.
                    equipmentAdd(result)

                } else {
                    errorLiveData.value = ErrorUiModel(result.message)
                }
            }

        }
    }

    // 验证码登录
    fun loginCode(mobile: String, code: String) {
        launch {
            val result: BaseResponse<UserInfo> = loginRepository.loginCode(mobile, code)
            withContext(provider.main) {
                if (result.success) {
                    equipmentAdd(result)
                } else {
                    errorLiveData.value = ErrorUiModel(result.message)
                }
            }
        }
    }

    // 下载图片验证码写入 path，完成后通知显示；失败时通知空路径
    fun getVerificationImage(path: String) {
        launch {
            val body: ResponseBody? = loginRepository.downloadFile()
            // An empty path tells the observer that the download failed.
            if (body == null) {
                showImage.postValue("")
                return@launch
            }

            val file = File(path)
            // Deleting and recreating the file leaves it empty, so the seek below goes to offset 0
            // and old image bytes are overwritten, not appended to.
            FileUtils.delete(file)
            FileUtils.createOrExistsFile(file)
            val data = ByteArray(4096)
            var n: Int
            var fp: RandomAccessFile
            var retStr = ""
            // Mode "rwd" makes each write of file content go synchronously to storage.
            fp = RandomAccessFile(file, "rwd")
            fp.seek(file.length())
            // Copies the body in chunks of up to 4096 bytes until read returns -1 at end of
            // stream.
            while (true) {
                n = body.byteStream().read(data)
                if (n == -1) {
                    break
                }
                fp!!.write(data, 0, n)
            }
            fp!!.close()
            retStr = path

            // postValue is used because this block does not switch to provider.main.
            showImage.postValue(retStr)

        }
    }

    fun getConfig() {
        launch {
            val result: BaseResponse<ConfigDataBean> = loginRepository.getConfig()
            withContext(provider.main) {
                if (result.success) {
                    config.value = result.data
                } else {
                    // A failed request clears config to null, so observers must handle a null
                    // value.
                    config.value = null
                }
            }
        }

    }

    /**
     * Returns the shared errorLiveData, the same object as verifyCodeState.
     */
    fun getImageUiModel() = errorLiveData

}
