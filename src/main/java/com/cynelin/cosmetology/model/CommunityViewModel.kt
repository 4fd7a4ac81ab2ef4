/*
 * Loads paged community articles, article details, banners and bookmark changes, and publishes
 * each result through LiveData. Each method launches a coroutine in viewModelScope on a dispatcher
 * from the provider, calls the repository, then switches to the main dispatcher before writing any
 * LiveData, because LiveData values must be set on the main thread. Paging state lives in
 * currPage: CommunityArticle advances it after a successful load, and refresh resets it to 1. Most
 * failures go to the inherited errorLiveData, but detail failures are only logged.
 */
package com.cynelin.cosmetology.model

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.cynelin.cosmetology.bean.base.ErrorUiModel
import com.cynelin.cosmetology.bean.community.CommunityDetail
import com.cynelin.cosmetology.bean.home.BannerBean
import com.cynelin.cosmetology.ktx.CoroutinesDispatcherProvider
import com.cynelin.cosmetology.repository.CommunityRepository
import com.cynelin.cosmetology.util.Logger
import com.cynelin.cosmetology.util.UserManager
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class CommunityViewModel(
    private val communityRepository: CommunityRepository,
    private val provider: CoroutinesDispatcherProvider
) : BaseViewModel() {
    val communityArticleList = MutableLiveData<List<CommunityDetail>>()
    val getCommunityArticleDetail = MutableLiveData<CommunityDetail>()
    val getcollection = MutableLiveData<Int>()
    val getdeleteCollection = MutableLiveData<Boolean>()
    val banners = MutableLiveData<List<BannerBean>>()
    val last = MutableLiveData<Boolean>()
    /**
     * Holds the next page number to request. It advances only when a successful response carries a
     * non-null list.
     */
    var currPage = 1
    val PAGE_SIZE = 10

    /**
     * Sends the current user's id from UserManager along with the article id. On failure nothing
     * is posted; the error is only logged.
     */
    fun getCommunityArticleDetail(articleId: Int) {
        viewModelScope.launch(provider.io()) {
            communityRepository.getCommunityArticleDetail(articleId, UserManager.getUser().id).run {
                withContext(provider.main()) {
                    if (success) {
                        withContext(provider.main()) {
                            getCommunityArticleDetail.value = data
                        }
                    } else {
                        Logger.error("getShopList Error:${this.message}")
                    }
                }
            }
        }
    }

    /**
     * Each successful page replaces communityArticleList rather than appending to it. Example:
     * with pages = 3, loading page 3 moves currPage to 4, and 4 - 1 == 3, so last becomes true.
     */
    fun CommunityArticle(keyWord: String) {
        viewModelScope.launch(provider.io()) {
            communityRepository.getCommunityArticle(keyWord, currPage, PAGE_SIZE, UserManager.getUser().id).run {
                withContext(provider.main()) {
                    if (success) {
                        data?.list?.let {
                            communityArticleList.value = it
                            //页数自动累加
                            currPage++
                        }
                        //如果没有更多的数据
                        if (data?.pages == currPage - 1) {
                            // currPage has already been advanced at this point, so pages is
                            // compared with the number of the page just loaded.
                            last.value = true
                        } else if (data?.pages == 0) {
                            // A page count of 0 means the result is empty, so it is also treated
                            // as the end.
                            last.value = true
                        }
                    } else {
                        // Posts an empty message; the repository's message is not passed on here.
                        errorLiveData.value = ErrorUiModel("")
                    }
                }
            }
        }
    }

    fun refresh(keyWord: String) {
        // The reset must come before the call, because CommunityArticle reads currPage when it
        // builds the request.
        this.currPage = 1
        CommunityArticle(keyWord)
        getBanner()
    }

    fun getBanner() {
        // Uses the background dispatcher, and a failed banner load posts nothing.
        viewModelScope.launch(provider.background()) {

            val result = communityRepository.getBanner()
            if (result.success) {
                withContext(provider.main()) {
                    banners.value = result.data
                }
            }
        }
    }

    fun addCollection(id: Int) {
        viewModelScope.launch(provider.io()) {
            communityRepository.addCollection(id).run {
                withContext(provider.main()) {
                    if (success) {
                        // Posts the repository's Int result, whereas deleteCollection posts only
                        // the success flag.
                        getcollection.value = data
                    } else {
                        errorLiveData.value = ErrorUiModel(message)
                    }
                }
            }
        }
    }

    fun deleteCollection(id: Int) {
        viewModelScope.launch(provider.io()) {
            communityRepository.deleteCollection(id).run {
                withContext(provider.main()) {
                    if (success) {
                        getdeleteCollection.value = success
                    } else {
                        errorLiveData.value = ErrorUiModel(message)
                    }
                }
            }
        }
    }
}
