/*
 * A ViewModel that pages through follow and fan lists, interaction messages and circle join
 * requests from InteractRepository, then switches to the main dispatcher to publish each result
 * into LiveData. Any failed response goes to errorLiveData as an ErrorUiModel. Each list family
 * keeps its own page counter: page, reviewPage, pageNum, messagePage and joinPage. Refresh methods
 * reset their counter to 1 before requesting. Load-more methods bump it first and step it back
 * when the request fails, so a retry asks for the same page again. Follow changes are published to
 * several LiveData at once, so observers of any of them see the same result.
 */
package com.cynelin.cosmetology.modular_community.remind.model

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.cynelin.cosmetology.modular_base.base.BaseViewModel
import com.cynelin.cosmetology.modular_base.bean.BaseResponse
import com.cynelin.cosmetology.modular_base.bean.ErrorUiModel
import com.cynelin.cosmetology.modular_base.bean.RefreshBaseBean
import com.cynelin.cosmetology.modular_base.bean.RefreshBaseBean2
import com.cynelin.cosmetology.modular_base.ktx.CoroutinesDispatcherProvider
import com.cynelin.cosmetology.modular_community.bean.DiscoverChildBean
import com.cynelin.cosmetology.modular_community.bean.JoinNewsBean
import com.cynelin.cosmetology.modular_community.bean.ReceiveBeanBase
import com.cynelin.cosmetology.modular_community.bean.SuccessStatusBean
import com.cynelin.cosmetology.modular_mine_export.bean.ReceiveBean
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Interaction messages, follow/fans lists and the review of circle join requests.
 */
class InteractModel(
    val repository: InteractRepository,
    val dispatchers: CoroutinesDispatcherProvider
) : BaseViewModel() {
    /**
     * 关注列表
     */
    var followList: MutableLiveData<List<DiscoverChildBean?>> = MutableLiveData()

    /**
     * 申请记录列表
     */
    var liveReviewList: MutableLiveData<List<JoinNewsBean>> = MutableLiveData()

    /**
     *  更新状态结果
     */
    var updateStatusResult: MutableLiveData<Boolean?> = MutableLiveData<Boolean?>()
    /**
     * Page counter used only by getUserFollowList; it advances after every successful response.
     */
    var page: Int = 1
    var reviewPage: Int = 1

    /**
     * 审核结果
     */
    var reviewResult: MutableLiveData<Int> = MutableLiveData()

    /**
     * 加载完成
     */
    var loadFinished: MutableLiveData<Boolean> = MutableLiveData()

    /**
     * The onError lambda sets reviewPage back to 1, so the next call starts again from the first
     * page.
     */
    fun loadCircleApply(circleId: Int) {
        launch(onError = { reviewPage = 1 }) { loadReviewMember(circleId) }
    }

    /**
     * Whatever Int the server returns lands in reviewResult; a failure only reports its message.
     */
    fun reviewCircleMember(ids: Array<Int?>?, id: Int?, memberStatus: Int) {
        viewModelScope.launch {
            val result = repository.reviewCircleMember(ids, id, memberStatus)
            withContext(dispatchers.main) {
                if (result.success) {
                    reviewResult.value = result.data
                } else {
                    errorLiveData.value = ErrorUiModel(result.message)
                }
            }
        }
    }

    /**
     * updateStatusResult is only ever set to true; a failure goes to errorLiveData instead of
     * producing false.
     */
    fun updateStatus() {
        viewModelScope.launch {
            val result = repository.updateStatus(0)
            withContext(dispatchers.main) {
                if (result.success) {
                    updateStatusResult.value = true
                } else {
                    errorLiveData.value = ErrorUiModel(result.message)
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
                    followList.value = list
                    // The last page is detected when the server's page count equals the page just
                    // requested, for example pages 3 with page 3.
                    if (result.data?.pages == page) {
                        page++
                        loadFinished.value = true
                    }
                    page++
                } else {
                    errorLiveData.value = ErrorUiModel(result.message)
                }
            }
        }
    }

    private suspend fun loadReviewMember(circleId: Int) {
        // The sort and memberStatus arguments are both 0, and the page size is fixed at 10. By
        // refreshJoinNews's own note, memberStatus 0 means pending requests.
        val result = repository.getJoinCircleNews(0, 0, circleId, reviewPage, 10)
        withContext(dispatchers.main) {
            if (result.success) {
                val list = result.data?.list
                liveReviewList.value = list
                if (result.data?.pages == reviewPage) {
                    reviewPage++
                    loadFinished.value = true
                }
                reviewPage++
            } else {
                errorLiveData.value = ErrorUiModel(result.message)
            }
        }
    }

    // <editor-fold desc="关注/粉丝">
    var pageSize = 10
    /**
     * loadFollowers and loadFans share this counter, so a caller switching between the two lists
     * has to reset it to 1 itself.
     */
    var pageNum = 1

    /** 关注/粉丝列表的一页 */
    val listData = MutableLiveData<List<DiscoverChildBean?>>()

    /** 已加载全部 */
    val finishRefresh = MutableLiveData<Boolean>()

    val followResult = MutableLiveData<SuccessStatusBean>()

    fun loadFollowers(userId: Int) {
        launch { onUserPage(repository.getUserFollowList(pageNum, userId)) }
    }

    fun loadFans(userId: Int) {
        launch { onUserPage(repository.getUserFansList(pageNum, userId)) }
    }

    private suspend fun onUserPage(result: BaseResponse<RefreshBaseBean2<DiscoverChildBean>>) {
        withContext(dispatchers.main) {
            if (result.success) {
                listData.value = result.data?.records ?: ArrayList()
                // Loading counts as finished when data is missing or current has reached pages.
                // For example, current 2 with pages 2 sets finishRefresh even though records were
                // delivered.
                if (result.data == null || result.data!!.current >= result.data!!.pages) {
                    finishRefresh.value = true
                }
                // The counter advances on every success, including the last page.
                pageNum++
            } else {
                errorLiveData.value = ErrorUiModel(result.message)
            }
        }
    }

    /**
     * 关注(1)/取消关注(0)，结果为对方的新关系
     */
    fun updateFollow(userId: Int, status: Int) {
        // The new relation falls back to the requested status when the server returns no data. For
        // example, status 1 with null data gives SuccessStatusBean(userId, 1). The same bean goes
        // to followResult and followStatusData, and relationSuccessData is set as well.
        launch {
            val result = repository.addUserRelation(userId, status)
            withContext(dispatchers.main) {
                if (result.success) {
                    val bean = SuccessStatusBean(userId, result.data?.status ?: status)
                    followResult.value = bean
                    followStatusData.value = bean
                    relationSuccessData.value = true
                } else {
                    errorLiveData.value = ErrorUiModel(result.message)
                }
            }
        }
    }

    /**
     * Same behaviour as updateFollow, kept under a second name for callers.
     */
    fun addUserRelation(userId: Int, status: Int) {
        updateFollow(userId, status)
    }
    // </editor-fold>

    // <editor-fold desc="互动消息">
    private var messagePage = 1

    /** 消息列表的一页 */
    val receiveListData = MutableLiveData<List<ReceiveBean>>()

    /** 是否还有更早的消息（查看更多） */
    val hasMoreData = MutableLiveData<Boolean>()
    /**
     * The same LiveData object as hasMoreData, not a copy, so both names deliver identical values.
     */
    val showMoreData = hasMoreData

    /** 已加载全部 */
    val loadMoreEnd = MutableLiveData<Boolean>()
    /**
     * An alias of loadMoreEnd, in the same way showMoreData aliases hasMoreData.
     */
    val noMoreData = loadMoreEnd

    val deleteResult = MutableLiveData<Boolean?>()
    val operateResult = MutableLiveData<Boolean?>()
    val relationSuccessData = MutableLiveData<Boolean?>()
    val followStatusData = MutableLiveData<SuccessStatusBean>()

    /** 内容/评论是否还在 */
    val articleStatusData = MutableLiveData<Boolean?>()
    val commentStatusData = MutableLiveData<Boolean?>()

    /**
     * 第一页消息，isViewMore 1 时包括已读的更早消息
     */
    fun getReceiveList(isViewMore: Int, type: Int) {
        // Resetting to 1 makes requestMessages treat this as the first page, which also triggers
        // the updateStatus call for this type.
        messagePage = 1
        requestMessages(isViewMore, type)
    }

    fun loadMoreReceiveList(isViewMore: Int, type: Int) {
        // Incremented before the request; requestMessages lowers it again if the request fails.
        // For example, page 3 failing leaves messagePage at 2.
        messagePage++
        requestMessages(isViewMore, type)
    }

    fun loadRemindList(isViewMore: Int, type: Int) {
        getReceiveList(isViewMore, type)
    }

    fun loadMoreRemindList(isViewMore: Int, type: Int) {
        loadMoreReceiveList(isViewMore, type)
    }

    private fun requestMessages(isViewMore: Int, type: Int) {
        // On an exception, the onError lambda undoes the load-more increment (page 1 is never
        // lowered) and posts the exception to exceptionState.
        launch(onError = { if (messagePage > 1) messagePage--; exceptionState.postValue(it) }) {
            val result: BaseResponse<ReceiveBeanBase> = repository.getInteractRemindList(type, isViewMore, messagePage, pageSize)
            withContext(dispatchers.main) {
                if (result.success) {
                    val page = result.data?.data
                    receiveListData.value = page?.list ?: ArrayList()
                    // Only an explicit true counts; a null data or a null moreMessage both publish
                    // false.
                    hasMoreData.value = result.data?.moreMessage == true
                    if (page == null || page.isLastPage) loadMoreEnd.value = true
                    // Only the first page calls repository.updateStatus for this message type and
                    // stores its success flag in operateResult; load-more pages skip it.
                    if (messagePage == 1) operateResult.value = repository.updateStatus(type).success
                } else {
                    // Same rollback as in onError, so a failed load-more leaves the counter on the
                    // last page that loaded.
                    if (messagePage > 1) messagePage--
                    errorLiveData.value = ErrorUiModel(result.message)
                }
            }
        }
    }

    fun deleteRemind(id: Int) {
        launch {
            val result = repository.deleteMessage(id)
            // Only the success flag is published; a failed delete does not send its message to
            // errorLiveData.
            withContext(dispatchers.main) { deleteResult.value = result.success }
        }
    }

    fun deleteReceive(id: Int) {
        deleteRemind(id)
    }

    /**
     * 打开消息前确认文章仍在
     */
    fun checkArticle(articleId: Int) {
        launch {
            val result = repository.communityArticleDetailByArticleId(articleId)
            // The result is true only when the request succeeds and returns a non-null article;
            // anything else yields false.
            withContext(dispatchers.main) { articleStatusData.value = result.success && result.data != null }
        }
    }

    fun checkArticleComment(commentId: Int) {
        launch {
            val result = repository.getCommentDetails(commentId)
            // The same rule as checkArticle, applied to a single comment.
            withContext(dispatchers.main) { commentStatusData.value = result.success && result.data != null }
        }
    }
    // </editor-fold>

    // <editor-fold desc="加入圈子审核">
    /** 待审核/已拒绝的申请 */
    val joinNewsData = MutableLiveData<RefreshBaseBean<JoinNewsBean>>()

    /** 已通过的申请 */
    val passedNewsData = MutableLiveData<RefreshBaseBean<JoinNewsBean>>()
    /**
     * A separate counter from reviewPage, so loadCircleApply and the join-news methods page
     * independently.
     */
    private var joinPage = 1

    /**
     * memberStatus 0 待审核 1 已通过 2 已拒绝
     */
    fun refreshJoinNews(sort: Int, memberStatus: Int, circleId: Int?) {
        // Always restarts at the first page for the given sort, status and circle.
        joinPage = 1
        requestJoinNews(sort, memberStatus, circleId)
    }

    fun loadMoreJoinNews(sort: Int, memberStatus: Int, circleId: Int?) {
        joinPage++
        requestJoinNews(sort, memberStatus, circleId)
    }

    private fun requestJoinNews(sort: Int, memberStatus: Int, circleId: Int?) {
        // The onError lambda rolls back a load-more the same way requestMessages does.
        launch(onError = { if (joinPage > 1) joinPage--; exceptionState.postValue(it) }) {
            val result = repository.getJoinCircleNews(sort, memberStatus, circleId, joinPage, pageSize)
            withContext(dispatchers.main) {
                if (result.success) {
                    // memberStatus 1 is routed to passedNewsData, and every other status goes to
                    // joinNewsData. A successful response with null data publishes nothing.
                    result.data?.let { if (memberStatus == 1) passedNewsData.value = it else joinNewsData.value = it }
                } else {
                    if (joinPage > 1) joinPage--
                    errorLiveData.value = ErrorUiModel(result.message)
                }
            }
        }
    }
    // </editor-fold>
}
