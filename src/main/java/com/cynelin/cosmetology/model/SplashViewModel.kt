/*
 * Loads configuration from the repository on each getConfig call and switches to provider.main
 * before assigning the result to config.
 */
package com.cynelin.cosmetology.model

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope

import com.cynelin.cosmetology.bean.ConfigDataBean
import com.cynelin.cosmetology.ktx.CoroutinesDispatcherProvider
import com.cynelin.cosmetology.repository.SplashRepository

import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class SplashViewModel(
    private val splashRepository: SplashRepository,
    private val provider: CoroutinesDispatcherProvider
) : BaseViewModel() {

    val config = MutableLiveData<ConfigDataBean>()

    fun getConfig() {
        viewModelScope.launch {
            val result = splashRepository.getConfig()
            withContext(provider.main) {
                if (result.success) {
                    config.value = result.data
                } else {
                    // On failure this posts null instead of skipping the update, so each finished
                    // call emits an event and observers must treat null as a failed load.
                    config.value = null
                }
            }
        }
    }

}
