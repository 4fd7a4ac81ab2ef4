package com.cynelin.cosmetology.modular_main.model

import androidx.lifecycle.MutableLiveData
import com.cynelin.cosmetology.modular_base.base.BaseViewModel
import com.cynelin.cosmetology.modular_base.common.BannerBean
import com.cynelin.cosmetology.modular_main.bean.UpdateBean

/**
 * The main screen's checks: a newer app version (updateBean, posted only when the server names
 * one) and the home pop-up advert (the first banner of its position).
 */
class MainViewModel(private val mainRepository: MainRepository) : BaseViewModel() {

    companion object {
        /** Banner position of the home pop-up advert. */
        const val HOME_POPUP_POSITION = 3
    }

    val updateBean = MutableLiveData<UpdateBean>()
    val advertBanner = MutableLiveData<BannerBean>()

    fun checkUpdate() {
        launch {
            val response = mainRepository.appUpdate()
            if (response.success && response.data != null) {
                updateBean.postValue(response.data)
            }
        }
    }

    fun getAdvert() {
        launch {
            val response = mainRepository.getBanner(HOME_POPUP_POSITION)
            val banner = response.data?.firstOrNull()
            if (response.success && banner != null) {
                advertBanner.postValue(banner)
            }
        }
    }
}
