/*
 * Loads topic details, the hot-topic list and keyword searches through TopicRepository, and
 * publishes each result on the main dispatcher to its own LiveData. Topic searches always fetch
 * page 1. User searches page forward: the last keyword and page are kept after each successful
 * request, so repeating a keyword asks for the next page, while a new keyword or a refresh starts
 * again at page 1. Following goes through the shared relation call, and the overridden
 * relationSuccess also posts to followResult.
 */
package com.cynelin.cosmetology.modular_community.editor.model

import androidx.lifecycle.MutableLiveData
import com.cynelin.cosmetology.modular_base.bean.ErrorUiModel
import com.cynelin.cosmetology.modular_base.ktx.CoroutinesDispatcherProvider
import com.cynelin.cosmetology.modular_community.bean.DiscoverChildBean
import com.cynelin.cosmetology.modular_community.bean.SuccessStatusBean
import com.cynelin.cosmetology.modular_community.bean.TopicBean
import com.cynelin.cosmetology.modular_community.discover.model.DiscoverCommonModel
import kotlinx.coroutines.withContext

/**
 * Topics (hot list, details, search) and the user search of the community.
 */
class TopicViewModel(
    private val repository: TopicRepository,
    private val provider: CoroutinesDispatcherProvider
) : DiscoverCommonModel(repository, provider) {

    /**
     * Page size for both topic and user searches.
     */
    private val pageSize = 10

    /** 话题详情 */
    val topicLiveData = MutableLiveData<TopicBean>()

    /** 热门话题 */
    val hotTopicLiveData = MutableLiveData<List<TopicBean>>()

    /** 搜索到的话题 */
    val topicListLiveData = MutableLiveData<List<DiscoverChildBean>>()

    /** 话题搜索没有更多 */
    val refreshStateLiveData = MutableLiveData<Boolean>()

    /** 搜索到的用户（一页） */
    val dataList = MutableLiveData<List<DiscoverChildBean>>()

    /** 用户搜索没有更多 */
    val refreshFinish = MutableLiveData<Boolean>()

    val followResult = MutableLiveData<SuccessStatusBean>()

    /** 最近一次用户搜索返回的页码 */
    var pageNum = 0
    private var userKeyWord: String? = null

    fun loadTopic(id: Int) {
        launch {
            val result = repository.getDetails(id)
            withContext(provider.main) {
                // A failed request also clears the details to null, besides reporting the error.
                topicLiveData.value = if (result.success) result.data else null
                if (!result.success) errorLiveData.value = ErrorUiModel(result.message)
            }
        }
    }

    fun loadHotTopics() {
        launch {
            val result = repository.getAppList()
            withContext(provider.main) {
                if (result.success) {
                    hotTopicLiveData.value = result.data ?: ArrayList()
                } else {
                    errorLiveData.value = ErrorUiModel(result.message)
                    // Failure still posts an empty list, so observers get a list either way.
                    hotTopicLiveData.value = ArrayList()
                }
            }
        }
    }

    fun loadTopicList(type: Int, keyWord: String) {
        launch {
            val result = repository.getSearchTopicData(type, keyWord, 1, pageSize)
            withContext(provider.main) {
                if (result.success) {
                    topicListLiveData.value = result.data?.list ?: ArrayList()
                    // Set to true when data is null or isLastPage; nothing here sets it back to
                    // false.
                    if (result.data == null || result.data!!.isLastPage) refreshStateLiveData.value = true
                } else {
                    errorLiveData.value = ErrorUiModel(result.message)
                    topicListLiveData.value = ArrayList()
                }
            }
        }
    }

    /**
     * Same request as loadTopicList, always page 1.
     */
    fun refreshTopicList(type: Int, keyWord: String) {
        loadTopicList(type, keyWord)
    }

    /**
     * 搜索用户：换了关键词从第一页开始，否则加载下一页
     */
    fun searchUsers(type: Int, keyWord: String) {
        // Example: after page 2 of "abc", searching "abc" again requests page 3, while "abd"
        // requests page 1. Before any success userKeyWord is null, so the first search asks for
        // page 1.
        val page = if (keyWord == userKeyWord) pageNum + 1 else 1
        requestUsers(type, keyWord, page)
    }

    fun refreshUsers(type: Int, keyWord: String) {
        requestUsers(type, keyWord, 1)
    }

    private fun requestUsers(type: Int, keyWord: String, page: Int) {
        launch {
            val result = repository.getSearchTopicData(type, keyWord, page, pageSize)
            withContext(provider.main) {
                if (result.success) {
                    // Keyword and page are stored only on success, so after a failure the next
                    // search asks for the same page again.
                    userKeyWord = keyWord
                    pageNum = page
                    // dataList carries only this page's items, not the accumulated list.
                    dataList.value = result.data?.list ?: ArrayList()
                    // Like refreshStateLiveData, this is only ever set to true here.
                    if (result.data == null || result.data!!.isLastPage) refreshFinish.value = true
                } else {
                    errorLiveData.value = ErrorUiModel(result.message)
                }
            }
        }
    }

    fun followUser(userId: Int, status: Int) {
        updateRelationState(userId, status)
    }

    override fun relationSuccess(id: Int, status: Int) {
        super.relationSuccess(id, status)
        // Runs after super, so relationStatus and followResult receive the same id and status.
        followResult.value = SuccessStatusBean(id, status)
    }
}
