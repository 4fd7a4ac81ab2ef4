package com.cynelin.cosmetology.modular_community.remind.model

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.cynelin.cosmetology.modular_base.bean.ErrorUiModel
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class InteractModel : BaseViewModel() {
    /**
     * 关注列表
     */
    var followList: MutableLiveData<List<TAttentionUserDTO?>> = MutableLiveData()

    /**
     * 申请记录列表
     */
    var liveReviewList: MutableLiveData<List<MemberPage>> = MutableLiveData()

    /**
     *  更新状态结果
     */
    var updateStatusResult: MutableLiveData<Boolean?> = MutableLiveData<Boolean?>()
    /**
     * One-based page cursors, advanced only after a successful load. Neither loader resets its own
     * cursor, so set it back to 1 before reloading from the start. Both loaders share
     * loadFinished.
     */
    var page: Int = 1
    var reviewPage: Int = 1

    /**
     * 审核结果
     */
    var reviewResult: MutableLiveData<Boolean> = MutableLiveData()

    /**
     * 加载完成
     */
    var loadFinished: MutableLiveData<Boolean> = MutableLiveData()

    fun loadCircleApply(circleId: Int) {
        launchGo({ loadReviewMember(circleId) }, { reviewPage = 1 })
    }

    fun reviewCircleMember(ids: Array<Int>?, id: Int?, memberStatus: Int) {
        viewModelScope.launch {
            val result = repository.reviewCircleMember(ids, id, memberStatus)
            // LiveData.value may only be set on the main thread, so results are posted after
            // switching to it.
            withContext(dispatchers.main) {
                if (result.success) {
                    reviewResult.value = result.data
                } else {
                    errorLiveData().value = ErrorUiModel(result.message)
                }
            }
        }
    }

    fun updateStatus() {
        viewModelScope.launch {
            val result = repository.updateStatus(0)
            withContext(dispatchers.main) {
                if (result.success) {
                    updateStatusResult.value = true
                } else {
                    errorLiveData().value = ErrorUiModel(result.message)
                }
            }
        }
    }

    fun getUserFollowList(userId: Int) {
        viewModelScope.launch {
            val result = repository.getUserFollowList(page, userId)
            withContext(dispatchers.main) {
                if (result.success) {
                    val list = result.data?.records
                    // Holds only the page just fetched, not the whole list, and becomes null when
                    // the response has no data.
                    followList.value = list
                    // The end of the list is reached when the page just loaded equals the reported
                    // page count.
                    if (result.data?.pages == page) {
                        page++
                        loadFinished.value = true
                    }
                    page++
                } else {
                    errorLiveData().value = ErrorUiModel(result.message)
                }
            }
        }
    }

    private suspend fun loadReviewMember(circleId: Int) {
        val result = repository.getCircleReviewApply(reviewPage, circleId)
        withContext(dispatchers.main) {
            if (result.success) {
                val list = result.data?.records
                liveReviewList.value = list
                if (result.data?.pages == reviewPage) {
                    reviewPage++
                    loadFinished.value = true
                }
                reviewPage++
            } else {
                errorLiveData().value = ErrorUiModel(result.message)
            }
        }
    }
}
