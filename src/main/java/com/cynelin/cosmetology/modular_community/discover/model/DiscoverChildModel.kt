/*
 * Loads paged discover feeds of several kinds and publishes them to observers through LiveData.
 * refresh resets the page to 1 and calls request, which routes on type: the recommend feed, the
 * article or dynamic search, the combined search, or the general article list. Each fetch runs
 * through launch and switches to provider.main before it touches LiveData. The results are then
 * shaped by DiscoverDataHelper, the last-page flag is set, and the page counter advances. request
 * stores type, and setData reads it later, so a response is shaped by whatever type was set most
 * recently when it arrives.
 */
package com.cynelin.cosmetology.modular_community.discover.model

import androidx.lifecycle.MutableLiveData
import com.cynelin.cosmetology.modular_base.bean.BaseResponse
import com.cynelin.cosmetology.modular_base.bean.ErrorUiModel
import com.cynelin.cosmetology.modular_base.bean.RefreshBaseBean
import com.cynelin.cosmetology.modular_base.ktx.CoroutinesDispatcherProvider
import com.cynelin.cosmetology.modular_community.bean.ArticleRequest
import com.cynelin.cosmetology.modular_community.bean.DiscoverChildBean
import com.cynelin.cosmetology.modular_community.bean.HotTopicBean
import com.cynelin.cosmetology.modular_community.discover.DiscoverDataHelper
import com.cynelin.cosmetology.modular_community.enums.CommunityType
import kotlinx.coroutines.withContext

class DiscoverChildModel(
    private val repository: DiscoverChildRepository,
    private val provider: CoroutinesDispatcherProvider,
) : DiscoverCommonModel(repository,provider) {
    var userId = 0
    var pubHotTopicId = 0
    /**
     * Next page to fetch. It only advances after a successful response, so a failed call retries
     * the same page on the next request.
     */
    var currMessagePage = 1
    private val PAGE_SIZE = 10
    var sortType = 1
    val discoverList = MutableLiveData<List<DiscoverChildBean>>()
    /**
     * Read by countNewItems together with each new page. This class never writes to it.
     */
    var oldList = mutableListOf<DiscoverChildBean>()//存储旧数据集合
    /**
     * Refilled when the first recommend page loads, and merged into the recommend list by
     * buildRecommendList.
     */
    private var activityList = mutableListOf<HotTopicBean>()//活动专区
    /**
     * Set to true once no further pages exist. The recommend feed never sets it in setData.
     */
    val last = MutableLiveData<Boolean>()
    val updateNumber = MutableLiveData<Int>()
    /**
     * Last type passed to request. setData reads it to pick how the list is built.
     */
    private var type = 0
    /**
     * Keyword sent by all three search types.
     */
    var content = ""

    private fun getSearchAllData(keyWord: String) {
        launch {
            val allDatas = repository.getSearchAllData(0, keyWord, currMessagePage)
            withContext(provider.main) {
                if (allDatas.success) {
                    val data = allDatas.data
                    discoverList.value = DiscoverDataHelper.buildSearchResults(
                        data,
                        currMessagePage
                    )
                    // When articleList is present, its isLastPage decides last. When it is null,
                    // the next statement marks last as true.
                    data?.articleList?.apply {
                        last.value = this.isLastPage
                    }
                    data?.articleList ?: kotlin.run {
                        last.value = true
                    }
                    // Advances even when data is null, because only success is checked.
                    currMessagePage++
                } else {
                    errorLiveData.value = ErrorUiModel(allDatas.message)
                    // A failure on the first page posts an empty list so the screen clears.
                    // Failures on later pages keep what is already shown.
                    if (currMessagePage == 1) {
                        discoverList.value = mutableListOf()
                    }
                }
            }
        }
    }

    /**
     * 获取社区文章列表
     */
    private fun getCommunityArticleList(type: Int) {
        launch {
            val request = ArticleRequest(currMessagePage, PAGE_SIZE, type)
            // Topic requests also carry sortType and pubHotTopicId, and user-dynamic requests
            // carry userId. Other types send only page, size and type.
            if (type == CommunityType.TOPIC.type) {
                request.sortType = sortType
                request.pubHotTopicId = pubHotTopicId
            } else if (type == CommunityType.USER_ARTICLE_DYNAMIC.type) {
                request.targetUserId = userId
            }
            val response = repository.getCommunityArticleList(request)
            withContext(provider.main) {
                setData(response)
            }
        }
    }

    /**
     * 获取app活动列表
     */
    private fun getAppActivityList() {
        launch {
            val activityResponse = repository.getAppActivityList()
            withContext(provider.main) {
                if (activityResponse.success) {
                    val result = activityResponse.data
                    result?.let {
                        activityList.clear()
                        activityList.addAll(it)
                    }
                }
                // Runs whether or not the activity call succeeded, so recommended articles still
                // load. On failure or null data, activityList keeps its previous contents.
                referralArticle(1)
            }
        }
    }

    fun refresh(type: Int) {
        this.type = type
        currMessagePage = 1
        request(type)
    }

    fun request(type: Int) {
        this.type = type
        when (type) {
            CommunityType.LIST_RECOMMEND.type -> {
                // Page 1 loads activities first and then chains to referralArticle(1). Later pages
                // call referralArticle(0) directly.
                if (currMessagePage == 1) {
                    getAppActivityList()
                } else {
                    referralArticle(0)
                }
            }
            CommunityType.SEARCH_ARTICLE.type, CommunityType.SEARCH_DYNAMIC.type -> {//搜索文章/动态
                getSearchTopicData(type, content)
            }
            CommunityType.SEARCH_ALL.type -> {
                getSearchAllData(content)
            }
            else -> {
                getCommunityArticleList(type)
            }
        }
    }

    /**
     * 获取推荐列表
     * @param isTopShow 是否获取置顶数据 1：置顶；0：不置顶
     */
    private fun referralArticle(isTopShow: Int) {
        launch {
            val response = repository.referralArticle(isTopShow)
            withContext(provider.main) {
                setData(response)
            }
        }
    }

    private fun getSearchTopicData(type: Int, keyWord: String) {
        // SEARCH_ARTICLE maps to 3. SEARCH_DYNAMIC, the only other type routed here, maps to 4.
        val typeArticle =
            if (type == CommunityType.SEARCH_ARTICLE.type) 3 else 4
        launch {
            val response = repository.getSearchTopicData(typeArticle, keyWord, currMessagePage)
            withContext(provider.main) {
                setData(response)
            }
        }
    }

    private fun setData(response: BaseResponse<RefreshBaseBean<DiscoverChildBean>>) {
        if (response.success) {
            response.data?.list?.let { list ->
                if (type == CommunityType.LIST_RECOMMEND.type) {//推荐数据处理
                    //更新条数
                    (DiscoverDataHelper.countNewItems(
                        oldList,
                        list,
                        currMessagePage
                    ))?.apply {
                        // updateNumber is posted only when countNewItems returns a non-null count.
                        updateNumber.value = this
                    }
                    //构建推荐列表
                    discoverList.value = DiscoverDataHelper.buildRecommendList(
                        list,
                        activityList,
                        currMessagePage
                    )
                } else if (type == CommunityType.TOPIC.type
                    || type == CommunityType.USER_ARTICLE_DYNAMIC.type
                    || type == CommunityType.SEARCH_ARTICLE.type
                    || type == CommunityType.SEARCH_DYNAMIC.type
                ) {
                    // Topic, user and search lists are passed through applyListParams with type
                    // and sortType, and never post updateNumber.
                    discoverList.value = DiscoverDataHelper.applyListParams(
                        list,
                        type,
                        sortType
                    )
                } else {
                    (DiscoverDataHelper.countNewItems(
                        oldList,
                        list,
                        currMessagePage
                    ))?.apply {
                        updateNumber.value =this
                    }
                    discoverList.value = list
                }
            }
            // A successful first page with no list still clears the screen with an empty list.
            if (response.data?.list == null && currMessagePage == 1) {
                discoverList.value = mutableListOf()
            }
            // Example: with pages = 3 and currMessagePage = 3, last becomes true and the page
            // moves to 4. A pages value of 0 also ends paging.
            if (
                (response.data?.pages == currMessagePage
                        || response.data?.pages == 0)
                && (type != CommunityType.LIST_RECOMMEND.type)
            ) {
                last.value = true
            }
            currMessagePage++
        } else {
            // On failure the page counter stays where it is, and the error message is posted for
            // observers.
            errorLiveData.value = ErrorUiModel(response.message)
            if (currMessagePage == 1) {
                discoverList.value = mutableListOf()
            }
        }
    }
}
