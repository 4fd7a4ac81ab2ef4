/*
 * Loads a ranking list in pages of ten, either the overall invite ranking or the user's own, and
 * publishes each page through one shared LiveData. Both loaders share a single page counter, so
 * the matching refresh method resets it before paging continues.
 */
package com.cynelin.cosmetology.modular_mine.model

import androidx.lifecycle.MutableLiveData
import com.cynelin.cosmetology.modular_base.base.BaseViewModel
import com.cynelin.cosmetology.modular_base.bean.RefreshBaseBean
import com.cynelin.cosmetology.modular_base.ktx.CoroutinesDispatcherProvider
import com.cynelin.cosmetology.modular_mine.bean.InviteRankBean

class InvitationRankModel(
    private val mInvitationRankRepository: InvitationRankRepository,
    private val provider: CoroutinesDispatcherProvider
) : BaseViewModel() {

    var currPage = 0
    val PAGE_SIZE = 10
    var getInvitationRankList = MutableLiveData<RefreshBaseBean<InviteRankBean>>()

    /**
     * 获取邀请排行榜列表
     */
    fun getInviteList() {
        // The counter goes up before the request, so the first call after a reset asks for page 1.
        // A failed request still leaves the counter advanced, and nothing is posted.
        currPage++
        launch {
            val response = mInvitationRankRepository.getInviteList(currPage, PAGE_SIZE)
            if (response.success) {
                getInvitationRankList.postValue(response.data)
            }
        }
    }

    /**
     * 获取我的排行榜列表
     */
    fun getMyInviteList() {
        currPage++
        launch {
            val response = mInvitationRankRepository.getMyInviteList(currPage, PAGE_SIZE)
            if (response.success) {
                getInvitationRankList.postValue(response.data)
            }
        }
    }

    fun refresh() {
        currPage = 0
        getInviteList()
    }

    fun refreshMyInviteList() {
        currPage = 0
        getMyInviteList()
    }
}
