/*
 * Loads the current user's saved articles and saved goods one page at a time, deletes saved
 * entries, and publishes the results through LiveData for the UI. Each fetch increments its page
 * counter and calls the repository on the io dispatcher. It then switches to main before changing
 * the lists or LiveData it has built up. The two refresh methods reset their counter to zero and
 * clear their list, so the next fetch asks for page 1.
 */
package com.cynelin.cosmetology.model

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.cynelin.cosmetology.bean.base.ErrorUiModel
import com.cynelin.cosmetology.bean.mine.CollectArticleBean
import com.cynelin.cosmetology.bean.request.CollectRequestBean
import com.cynelin.cosmetology.bean.request.DeleteRequestBean
import com.cynelin.cosmetology.bean.shop.CollectShopBean
import com.cynelin.cosmetology.ktx.CoroutinesDispatcherProvider
import com.cynelin.cosmetology.repository.CollectRepository
import com.cynelin.cosmetology.util.UserManager
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class CollectViewModel(
    private val collectRepository: CollectRepository,
    private val provider: CoroutinesDispatcherProvider
) : BaseViewModel() {

    /**
     * Each counter holds the page number most recently requested, and the matching fetch method
     * increments it before building its request.
     */
    private var articlePage = 1
    private var orderPage = 1
    private val pageSize = 10

    private val articleList = MutableLiveData<List<CollectArticleBean>>()
    /**
     * This list collects every page loaded so far, and articleList is handed this same list
     * instance, so observers see it grow.
     */
    private val articleList2 = mutableListOf<CollectArticleBean>()
    private val delete = MutableLiveData<Boolean>()
    // Set to true once the last page has been loaded
    private val last = MutableLiveData<Boolean>()
    private val orderListLiveData = MutableLiveData<List<CollectShopBean>>()
    private val orderList2 = mutableListOf<CollectShopBean>()

    fun getLast(): MutableLiveData<Boolean> = last

    fun getDelete(): MutableLiveData<Boolean> = delete

    fun getOrderList2(): List<CollectShopBean> {
        return orderList2
    }

    fun getOrderListLiveData(): MutableLiveData<List<CollectShopBean>> {
        return orderListLiveData
    }

    fun refreshArticle() {
        // Zero plus the increment in getCollectionDetailForArticle makes the first request after a
        // refresh ask for page 1.
        articlePage = 0
        articleList2.clear()
        getCollectionDetailForArticle()
    }

    fun refreshGood() {
        orderPage = 0
        orderList2.clear()
        getCollectionDetailForGood()
    }

    fun getArticleList(): MutableLiveData<List<CollectArticleBean>> {
        return articleList
    }

    fun getArticleList2(): List<CollectArticleBean> {
        return articleList2
    }

    fun getCollectionDetailForArticle() {
        articlePage++
        viewModelScope.launch(provider.io()) {
            // The third argument, 0, is the type value for articles, where the goods request
            // passes 1.
            val collectRequestBean = CollectRequestBean(
                articlePage,
                pageSize,
                0,
                UserManager.getUser().id
            )
            val data = collectRepository.getCollectionDetailForArticle(collectRequestBean)
            withContext(provider.main()) {
                if (data.success) {
                    // If data or its list is null, nothing is appended and the LiveData keeps its
                    // previous value.
                    data.data?.list?.apply {
                        articleList2.addAll(this)
                        articleList.value = articleList2
                    }
                    // When the server's page count matches the page just loaded, for example pages
                    // 3 and articlePage 3, last becomes true, and nothing in this class sets it
                    // back to false.
                    if (data.data?.pages == articlePage) {
                        last.value = true
                    }
                } else {
                    // Any unsuccessful response posts an ErrorUiModel with an empty message to the
                    // shared error LiveData.
                    getErrorLiveData().value = ErrorUiModel("")
                }
            }
        }
    }

    fun getCollectionDetailForGood() {
        orderPage++
        viewModelScope.launch(provider.io()) {
            val collectRequestBean = CollectRequestBean(
                pageIndex = orderPage,
                pageSize = pageSize,
                type = 1,
                userId = UserManager.getUser().id
            )
            val data = collectRepository.getCollectionDetailForGood(collectRequestBean)
            withContext(provider.main()) {
                if (data.success) {
                    data.data?.list?.apply {
                        orderList2.addAll(this)
                        orderListLiveData.value = orderList2
                    }
                    // This writes the same last flag that the article loader uses.
                    if (data.data?.pages == orderPage) {
                        last.value = true
                    }
                } else {
                    getErrorLiveData().value = ErrorUiModel("")
                }
            }
        }
    }

    fun deleteCollection(ids: List<Int>) {
        viewModelScope.launch(provider.io()) {
            // The ids are copied into a new mutable list before the delete request is built.
            val films = mutableListOf<Int>()
            ids.forEach {
                films.add(it)
            }
            val param = DeleteRequestBean(
                idList = films
            )
            val data = collectRepository.deleteCollection(param)
            withContext(provider.main()) {
                // Observers learn only whether the delete succeeded, not which ids were removed.
                delete.value = data.success
            }

        }
    }
}
