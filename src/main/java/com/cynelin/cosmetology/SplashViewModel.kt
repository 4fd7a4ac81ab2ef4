/*
 * Fetches splash-screen banners and config from SplashRepository inside coroutines and publishes
 * them through LiveData for an observing screen. Each result is assigned on the main dispatcher,
 * and a failed result is published as null so observers still get an update. In loadConfig, errors
 * thrown while loading go to a separate handler that raises either loginInvalid or toMain instead
 * of touching config.
 */
package com.cynelin.cosmetology

import androidx.lifecycle.MutableLiveData
import com.cynelin.cosmetology.modular_base.base.BaseViewModel
import com.cynelin.cosmetology.modular_base.common.BannerBean
import com.cynelin.cosmetology.modular_base.exception.LoginInvalidException
import com.cynelin.cosmetology.modular_base.exception.LoginOutException
import com.cynelin.cosmetology.modular_base.ktx.CoroutinesDispatcherProvider
import com.cynelin.cosmetology.modular_function.bean.ConfigDataBean
import kotlinx.coroutines.withContext

class SplashViewModel(
    private val splashRepository: SplashRepository,
    private val provider: CoroutinesDispatcherProvider
) : BaseViewModel() {

    val config = MutableLiveData<ConfigDataBean>()

    val banners = MutableLiveData<List<BannerBean>>()

    val loginInvalid = MutableLiveData<Boolean>()

    val toMain = MutableLiveData<Boolean>()

    fun getAdvertBanner(){
        launch {
            val result = splashRepository.getBanner()
            // LiveData.value may only be set on the main thread, so the code switches there before
            // assigning.
            withContext(provider.main){
                if (result.success){
                    banners.value = result.data
                } else{
                    // A failed result still emits null, so observers can go on without banners.
                    banners.value = null
                }
            }
        }
    }

    fun loadConfig(){
        launch(
            block = {
                val result = splashRepository.getConfig()
                withContext(provider.main){
                    if (result.success){
                        config.value = result.data
                    } else{
                        config.value = null
                    }
                }
            }, onError = {
                // an expired or logged-out session leads to login, any other failure goes on to the main screen
                if (it is LoginInvalidException || it is LoginOutException){
                    // postValue works from any thread, unlike the value setter used above.
                    loginInvalid.postValue(true)
                } else {
                    toMain.postValue(true)
                }
            }
        )
    }

}
