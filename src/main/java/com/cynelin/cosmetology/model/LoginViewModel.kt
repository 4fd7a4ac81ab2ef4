/*
 * Runs login, registration, SMS-code, captcha and config requests through LoginRepository inside
 * viewModelScope, so they are cancelled when the ViewModel is cleared. Most calls start on
 * provider.io and switch to provider.main before writing results into the MutableLiveData fields
 * that screens observe. On failure, most calls post an ErrorUiModel to errorData() from
 * BaseViewModel. getSmsCode writes to codeErrorReason instead, fetchUserInfo posts nothing, and
 * fetchConfig posts null. The companion's strings are type values handed to the repository.
 */
package com.cynelin.cosmetology.model

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.cynelin.cosmetology.bean.ConfigDataBean
import com.cynelin.cosmetology.bean.base.ErrorUiModel
import com.cynelin.cosmetology.bean.login.User
import com.cynelin.cosmetology.bean.login.UserInfo
import com.cynelin.cosmetology.ktx.CoroutinesDispatcherProvider
import com.cynelin.cosmetology.repository.LoginRepository
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import okhttp3.ResponseBody

class LoginViewModel(
    private val loginRepository: LoginRepository,
    override val provider: CoroutinesDispatcherProvider
) : BaseViewModel() {

    /**
     * Both login and loginCode write here, so one observer handles password login and SMS-code
     * login alike.
     */
    val codeUserInfo = MutableLiveData<UserInfo>()
    val userInfo = MutableLiveData<UserInfo>()
    val loginUserInfo = MutableLiveData<UserInfo>()
    /**
     * Holds either the reason code or the message text, depending on the branch taken in
     * getSmsCode.
     */
    val codeErrorReason = MutableLiveData<String>()
    val codeReason = MutableLiveData<String>()
    val registerUser = MutableLiveData<User>()
    val verifyCode = MutableLiveData<Boolean>()
    val verifyResult = MutableLiveData<Boolean>()
    val responseBody = MutableLiveData<ResponseBody>()
    val config = MutableLiveData<ConfigDataBean>()

    /**
     * Each getter returns the plain string it is named after, for example getLoginCaptcha()
     * returns "loginCaptcha". Callers pass one of these as the type argument of getSmsCode.
     */
    companion object {
        private val smsTemplate = "smsTemplate"
        fun getSmsTemplate(): String = smsTemplate

        private val registerCaptcha = "registerCaptcha"
        fun getRegisterCaptcha(): String = registerCaptcha

        private val registerSuc = "registerSuc"
        fun getRegisterSuc(): String = registerSuc

        private val loginCaptcha = "loginCaptcha"
        fun getLoginCaptcha(): String = loginCaptcha

        private val resetPwdCaptcha = "resetPwdCaptcha"
        fun getResetPwdCaptcha(): String = resetPwdCaptcha

        private val resetMobileCaptcha = "resetMobileCaptcha"
        fun getResetMobileCaptcha(): String = resetMobileCaptcha

        private val changePwdCaptcha = "changePwdCaptcha"
        fun getChangePwdCaptcha(): String = changePwdCaptcha
    }


    fun login(name: String, pwd: String) {
        viewModelScope.launch(provider.io) {
            val response = loginRepository.login(name, pwd)
            // The switch to the main dispatcher is needed because LiveData.value may only be set
            // on the main thread.
            withContext(provider.main) {
                if (response.success) {
                    codeUserInfo.value = response.data
                } else {
                    errorData().value = ErrorUiModel(response.message)
                }
            }
        }
    }

    fun getSmsCode(mobile: String, type: String) {
        viewModelScope.launch(provider.io) {
            val response = loginRepository.getSmsCode(mobile, type)
            withContext(provider.main) {
                if (response.success) {
                    codeReason.value = response.message
                } else {
                    // When reason equals "000102", the reason code itself is posted rather than
                    // the message, so observers can compare against that exact string.
                    if (response.reason == "000102") {
                        codeErrorReason.value = response.reason
                    } else {
                        codeErrorReason.value = response.message
                    }

                }
            }
        }
    }

    fun loginCode(mobile: String, code: String) {
        viewModelScope.launch(provider.io) {
            val response = loginRepository.loginCode(mobile, code)
            withContext(provider.main) {
                if (response.success) {
                    codeUserInfo.value = response.data
                } else {
                    errorData().value = ErrorUiModel(response.message)
                }
            }
        }
    }

    fun register(mobile: String, volidateCode: String) {
        viewModelScope.launch(provider.io) {
            val response = loginRepository.register(mobile, volidateCode)
            withContext(provider.main) {
                if (response.success) {
                    registerUser.value = response.data
                } else {
                    errorData().value = ErrorUiModel(response.message)
                }
            }
        }
    }

    /**
     * Always checks the code under the registerCaptcha type. A failed check posts an error, and
     * verifyCode is never set to false.
     */
    fun verificationCode(mobile: String, volidateCode: String) {
        viewModelScope.launch(provider.io) {
            val response =
                loginRepository.checkVerificationCode(mobile, volidateCode, getRegisterCaptcha())
            withContext(provider.main) {
                if (response.success) {
                    verifyCode.value = true
                } else {
                    errorData().value = ErrorUiModel(response.message)
                }
            }
        }
    }

    fun fetchUserInfo() {
        viewModelScope.launch(provider.io) {
            val response = loginRepository.getUserInfo()
            // The success test runs on the io dispatcher. On failure, nothing is posted and
            // userInfo keeps its previous value.
            if (response.success) {
                withContext(provider.main) {
                    userInfo.value = response.data
                }
            }
        }
    }

    /**
     * The captcha body is fetched on io and then passed to writeFileToDisk, which publishes it
     * through the responseBody LiveData.
     */
    fun getImage(adress: String) {
        viewModelScope.launch(provider.io) {
            val back = loginRepository.getCaptcha()
            writeFileToDisk(back, adress)
        }
    }


    fun fetchConfig() {
        // Launched with no explicit dispatcher, so the repository call starts on the scope's
        // default dispatcher.
        viewModelScope.launch {
            val response = loginRepository.getConfig()
            withContext(provider.main) {
                if (response.success) {
                    config.value = response.data
                } else {
                    // Posting null on failure still notifies observers, so they must handle a null
                    // config.
                    config.value = null
                }
            }
        }
    }

    /**
     * This is a suspend function, so it must be called from a coroutine. It hops to the main
     * dispatcher so the LiveData assignment is legal from the io caller in getImage.
     */
    suspend fun writeFileToDisk(responseBody: ResponseBody, filePath: String) {

        withContext(provider.main) {
            responseBody.let {
                this@LoginViewModel.responseBody.value = responseBody
            }
        }

    }


}
