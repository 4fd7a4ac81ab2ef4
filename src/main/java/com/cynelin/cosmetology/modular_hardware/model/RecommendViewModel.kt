/*
 * Loads recommendation content through RecommendRepository and publishes each successful result to
 * a LiveData for the UI. Every request runs in viewModelScope, and its result is written inside
 * withContext(dispatcher). Failed responses leave the LiveData unchanged. Article and goods lists
 * are paged: refresh methods reset their own counter to pages, load-more methods add one to it,
 * and both go through loadPage. Int overloads call the search endpoints; list overloads call the
 * gauging endpoints.
 */
package com.cynelin.cosmetology.modular_hardware.model

import androidx.lifecycle.MutableLiveData
import com.cynelin.cosmetology.modular_base.base.BaseViewModel
import androidx.lifecycle.viewModelScope
import com.cynelin.cosmetology.modular_base.bean.BaseResponse
import com.cynelin.cosmetology.modular_base.bean.RefreshBaseBean
import com.cynelin.cosmetology.modular_hardware.bean.RecommendBean
import com.cynelin.cosmetology.modular_mall_export.bean.ShopBean
import com.cynelin.cosmetology.modular_mine_export.bean.CollectArticleBean
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlin.coroutines.CoroutineContext

/**
 * LiveData.setValue must be called on the main thread, so dispatcher has to run its block there.
 */
class RecommendViewModel(
    private val repository: RecommendRepository,
    private val dispatcher: CoroutineContext,
    private val pages: Int
    ) : BaseViewModel() {

    val recommendData = MutableLiveData<RecommendBean>()
    /**
     * Filled by both recommendGoodSearch overloads, which always request page pages and never
     * advance a counter.
     */
    val goodSearch = MutableLiveData<Any>()

    /** Pages of the "more" lists; page numbers start at [pages]. */
    val articleList = MutableLiveData<RefreshBaseBean<CollectArticleBean>>()
    val goodList = MutableLiveData<RefreshBaseBean<ShopBean>>()
    /**
     * Separate counters, so paging articles never moves the goods page. With pages = 1,
     * refreshGoodList asks for page 1, and two loadMoreGoodList calls then ask for pages 2 and 3.
     */
    private var articlePage = pages
    private var goodPage = pages


    fun recommendGoodSearch(questionType: MutableList<Int>, type: Int) {
        viewModelScope.launch {
            val result = repository.recommendGoodGauging(questionType, pages, type)
            withContext(dispatcher) {
                if (result.success) {
                    goodSearch.value = result.data
                }
            }
        }
    }

    fun recommendGoodSearch(questionType: Int, type: Int) {
        viewModelScope.launch {
            val result = repository.recommendGoodSearch(questionType, pages, type)
            withContext(dispatcher) {
                if (result.success) {
                    goodSearch.value = result.data
                }
            }
        }
    }

    /**
     * Sends no page number; the single result replaces recommendData.
     */
    fun fetchRecommend(questionType: Int, type: Int) {
        viewModelScope.launch {
            val result = repository.referral(questionType, type)
            withContext(dispatcher) {
                if (result.success) {
                    recommendData.value = result.data
                }
            }
        }
    }

    /**
     * Resets the counter before the lambda runs, so the request reads the reset page.
     */
    fun refreshArticleList(questionType: Int, type: Int) {
        articlePage = pages
        loadPage(articleList) { repository.recommendArticleSearch(questionType, articlePage, type) }
    }

    /**
     * The lambda reads articlePage when it runs, after this increment.
     */
    fun loadMoreArticleList(questionType: Int, type: Int) {
        articlePage++
        loadPage(articleList) { repository.recommendArticleSearch(questionType, articlePage, type) }
    }

    fun refreshGoodList(questionType: Int, type: Int) {
        goodPage = pages
        loadPage(goodList) { repository.recommendGoodSearch(questionType, goodPage, type) }
    }

    fun loadMoreGoodList(questionType: Int, type: Int) {
        goodPage++
        loadPage(goodList) { repository.recommendGoodSearch(questionType, goodPage, type) }
    }

    /**
     * Same paging as the Int overload, but on the gauging endpoint with a list of question types.
     */
    fun refreshArticleList(questionType: List<Int>, type: Int) {
        articlePage = pages
        loadPage(articleList) { repository.recommendArticleGauging(questionType, articlePage, type) }
    }

    fun loadMoreArticleList(questionType: List<Int>, type: Int) {
        articlePage++
        loadPage(articleList) { repository.recommendArticleGauging(questionType, articlePage, type) }
    }

    fun refreshGoodList(questionType: List<Int>, type: Int) {
        goodPage = pages
        loadPage(goodList) { repository.recommendGoodGauging(questionType, goodPage, type) }
    }

    fun loadMoreGoodList(questionType: List<Int>, type: Int) {
        goodPage++
        loadPage(goodList) { repository.recommendGoodGauging(questionType, goodPage, type) }
    }

    /**
     * Shared by all eight paging methods: the request runs in viewModelScope, and the page
     * replaces target.value rather than being appended to it.
     */
    private fun <T> loadPage(target: MutableLiveData<RefreshBaseBean<T>>, request: suspend () -> BaseResponse<RefreshBaseBean<T>>) {
        viewModelScope.launch {
            val result = request()
            withContext(dispatcher) {
                if (result.success) {
                    target.value = result.data
                }
            }
        }
    }
}
