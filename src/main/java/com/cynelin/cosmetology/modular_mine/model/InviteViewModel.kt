/*
 * Loads invite tasks and item details and claims rewards through InviteRepository, running each
 * call with launch and applying its result on provider.main. Successful data goes to the matching
 * LiveData, and failures go to errorLiveData from BaseViewModel.
 */
package com.cynelin.cosmetology.modular_mine.model

import androidx.lifecycle.MutableLiveData
import com.cynelin.cosmetology.modular_base.base.BaseViewModel
import com.cynelin.cosmetology.modular_base.bean.ErrorUiModel
import com.cynelin.cosmetology.modular_base.ktx.CoroutinesDispatcherProvider
import com.cynelin.cosmetology.modular_mine.bean.InviteDetailBean
import com.cynelin.cosmetology.modular_mine.bean.RewardPoolBean
import kotlinx.coroutines.withContext

class InviteViewModel(
    private val mInviteRepository: InviteRepository,
    private val provider: CoroutinesDispatcherProvider
) : BaseViewModel() {

    var getItemDetailBean = MutableLiveData<InviteDetailBean>()
    var getInvtieTaskList = MutableLiveData<List<RewardPoolBean>>()
    var getRewardBoolean = MutableLiveData<Boolean>()

    /**
     * 获取邀请任务
     */
    fun getInvtieTask(type: Int) {
        launch {
            val result = mInviteRepository.getInvtieTask(type)

            // Switching to the main dispatcher is needed because LiveData.value may only be set on
            // the main thread.
            withContext(provider.main) {
                if (result.success) {
                    // A successful result with null data leaves the LiveData unchanged, so
                    // observers get no update.
                    result.data?.let {
                        getInvtieTaskList.value = it
                    }
                } else {
                    // The error carries an empty message, unlike getReward, which passes
                    // result.message.
                    errorLiveData.value = ErrorUiModel("")
                }
            }
        }
    }


    /**
     * 获取详情
     */
    fun getItemDetails(itemId: Int) {
        launch {
            val result = mInviteRepository.getItemDetails(itemId)

            withContext(provider.main) {
                if (result.success) {
                    result.data?.let {
                        getItemDetailBean.value = it
                    }
                } else {
                    errorLiveData.value = ErrorUiModel("")
                }
            }
        }
    }

    /**
     * 领取奖励
     */
    fun getReward(type: Int) {
        launch {
            val result = mInviteRepository.getReward(type)
            withContext(provider.main) {
                if (result.success) {
                    // Only true is ever posted here, and a failure does not reset it to false.
                    getRewardBoolean.value = true
                } else {
                    errorLiveData.value = ErrorUiModel(result.message)
                }
            }
        }
    }
}
