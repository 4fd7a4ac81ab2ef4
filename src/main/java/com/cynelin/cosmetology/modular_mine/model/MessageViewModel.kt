/*
 * Backs the Mine tab and the message centre with one LiveData per query. Each request runs in a
 * coroutine, and its result is posted on the main dispatcher. The profile, count and risk loads
 * post only on success and stay silent on failure. Notices and push messages are paged by separate
 * counters that roll back when a page fails and report the failure through errorLiveData.
 */
package com.cynelin.cosmetology.modular_mine.model

import androidx.lifecycle.MutableLiveData
import com.cynelin.cosmetology.modular_base.base.BaseViewModel
import com.cynelin.cosmetology.modular_base.bean.ErrorUiModel
import com.cynelin.cosmetology.modular_base.bean.RefreshBaseBean
import com.cynelin.cosmetology.modular_base.bean.UserInfo
import com.cynelin.cosmetology.modular_base.ktx.CoroutinesDispatcherProvider
import com.cynelin.cosmetology.modular_main_export.bean.RiskStatus
import com.cynelin.cosmetology.modular_mine.bean.CommunityUserBean
import com.cynelin.cosmetology.modular_mine.bean.MessageUnReadBean
import com.cynelin.cosmetology.modular_mine.bean.PushBean
import com.cynelin.cosmetology.modular_mine_export.bean.NoticeBean
import kotlinx.coroutines.withContext

/**
 * What the "Mine" tab shows (profile, unread count, follow and fans counts, order counts, the last
 * risk report) and the paged notices and push messages of the message centre.
 */
class MessageViewModel(
    private val messageRepository: MessageRepository,
    private val provider: CoroutinesDispatcherProvider
) : BaseViewModel() {

    val userInfoData = MutableLiveData<UserInfo>()
    val unReadData = MutableLiveData<MessageUnReadBean>()
    val communityUserData = MutableLiveData<CommunityUserBean>()
    /**
     * Filled only with lists of at least four counts, so observers can read indexes 0 to 3.
     */
    val orderNumData = MutableLiveData<List<Int>>()
    /**
     * Nullable because a successful risk request with no data posts null.
     */
    val riskStatusData = MutableLiveData<RiskStatus?>()

    /** Salon appointments waiting for service; no request of the app reports them. */
    val appointmentNumData = MutableLiveData<Int?>()

    val noticeData = MutableLiveData<RefreshBaseBean<NoticeBean>>()
    val messageLiveData = MutableLiveData<RefreshBaseBean<PushBean>>()

    /**
     * Pages are 1-based. Each refresh resets its counter to 1, and each load-more advances it
     * before the request.
     */
    private var noticePage = 1
    private var pushPage = 1
    private val pageSize = 10

    fun loadUserInfo() = launch {
        val result = messageRepository.getUserInfo()
        withContext(provider.main) {
            if (result.success && result.data != null) userInfoData.value = result.data
        }
    }

    fun loadUnReadMessage() = launch {
        val result = messageRepository.getMessagesReadInfo()
        withContext(provider.main) {
            if (result.success && result.data != null) unReadData.value = result.data
        }
    }

    fun loadCommunityUser() = launch {
        val result = messageRepository.getUserHomepage()
        withContext(provider.main) {
            if (result.success && result.data != null) communityUserData.value = result.data
        }
    }

    fun loadOrderNum() = launch {
        val result = messageRepository.getOrderCount()
        withContext(provider.main) {
            val counts = result.data
            if (result.success && counts != null && counts.size >= 4) orderNumData.value = counts
        }
    }

    fun loadRiskStatus() = launch {
        val result = messageRepository.getRiskStatus()
        withContext(provider.main) {
            if (result.success) riskStatusData.value = result.data
        }
    }

    /** Marks the messages of [type] (1 system, 2 push) read. */
    fun readMessages(type: Int) = launch { messageRepository.setMessagesRead(type) }

    fun refreshNotice() {
        noticePage = 1
        loadNotice()
    }

    fun loadMoreNotice() {
        noticePage++
        loadNotice()
    }

    private fun loadNotice() = launch {
        // Snapshot of the page this request asks for, kept for the rollback check.
        val page = noticePage
        val result = messageRepository.getNoticeList(page, pageSize)
        withContext(provider.main) {
            if (result.success && result.data != null) {
                noticeData.value = result.data
            } else {
                // Rolls back only if no later call has moved the counter. For example,
                // loadMoreNotice from page 1 asks for page 2; if that fails while noticePage is
                // still 2, it returns to 1, and the next load-more asks for 2 again.
                if (noticePage == page) noticePage--
                errorLiveData.value = ErrorUiModel(result.message)
            }
        }
    }

    /**
     * refresh and loadMore do for push messages, on pushPage, what refreshNotice and
     * loadMoreNotice do for notices.
     */
    fun refresh() {
        pushPage = 1
        loadPush()
    }

    fun loadMore() {
        pushPage++
        loadPush()
    }

    private fun loadPush() = launch {
        val page = pushPage
        val result = messageRepository.getMessagesForPush(page, pageSize)
        withContext(provider.main) {
            if (result.success && result.data != null) {
                messageLiveData.value = result.data
            } else {
                // Same rollback rule as for the notices, applied to pushPage.
                if (pushPage == page) pushPage--
                errorLiveData.value = ErrorUiModel(result.message)
            }
        }
    }
}
