/*
 * Sends a user-info update through the repository, then publishes the returned UserInfo on
 * getUserInfoBean or reports failure on errorLiveData.
 */
package com.cynelin.cosmetology.modular_mine.model

import androidx.lifecycle.MutableLiveData
import com.cynelin.cosmetology.modular_base.base.BaseViewModel
import com.cynelin.cosmetology.modular_base.bean.ErrorUiModel
import com.cynelin.cosmetology.modular_base.bean.UserInfo
import com.cynelin.cosmetology.modular_base.ktx.CoroutinesDispatcherProvider
import kotlinx.coroutines.withContext

class EditorNameModel(
    private val mEditorNameRepository: EditorNameRepository,
    private val provider: CoroutinesDispatcherProvider
) : BaseViewModel() {
    var getUserInfoBean: MutableLiveData<UserInfo> = MutableLiveData()

    fun updateUserInfo(json: String) {

        launch {
            val result = mEditorNameRepository.updateUserInfo(json)
            // LiveData.value may only be set on the main thread, hence the switch. A successful
            // result with null data publishes nothing.
            withContext(provider.main) {
                if (result.success) {
                    result.data?.let {
                        getUserInfoBean.value = it
                    }
                } else {
                    errorLiveData.value = ErrorUiModel("")
                }
            }
        }
    }
}
