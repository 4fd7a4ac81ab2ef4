/*
 * Loads a user's collected articles and collected goods page by page and deletes collections,
 * publishing the results through LiveData. Each list keeps its own page counter and a growing
 * mutable list. The refresh methods set the counter to 0 and clear the list before fetching, so
 * the first request asks for page 1. Repository calls run inside launch, and LiveData is written
 * only after switching to provider.dispatcher.
 */
package com.cynelin.cosmetology.modular_community.discover.model

import androidx.lifecycle.MutableLiveData
import com.cynelin.cosmetology.modular_base.bean.ErrorUiModel
import com.cynelin.cosmetology.modular_base.ktx.CoroutinesDispatcherProvider
import com.cynelin.cosmetology.modular_base.util2.UserInfoStore
import com.cynelin.cosmetology.modular_community.bean.CollectRequestBean
import com.cynelin.cosmetology.modular_community.bean.CollectShopBean
import com.cynelin.cosmetology.modular_community.bean.DeleteRequestBean
import com.cynelin.cosmetology.modular_community.bean.DiscoverChildWrapperBean
import kotlinx.coroutines.withContext

class CollectViewModel(
    private val collectRepository: CollectRepository,
    private val provider: CoroutinesDispatcherProvider
) : DiscoverCommonModel(collectRepository, provider) {

    /**
     * Starts at 1, so fetching before any refresh asks for page 2.
     */
    private var currArticlePage: Int = 1
    private var curOrderPage: Int = 1
    private val PAGE_SIZE = 10

    val articleList = MutableLiveData<List<DiscoverChildWrapperBean>>()
    /**
     * Gathers every loaded page; articleList is handed this same list object each time, not a
     * copy.
     */
    val articleList2: MutableList<DiscoverChildWrapperBean> = mutableListOf<DiscoverChildWrapperBean>()

    /**
     * Set true by both fetch methods when the page just loaded equals data.pages; neither sets it
     * back to false.
     */
    val delete = MutableLiveData<Boolean>()
    /**
     * Receives only the success flag of a delete; neither collected list is changed here.
     */
    val last = MutableLiveData<Boolean>()

    // <editor-fold desc="商品收藏">
    val orderListLiveData = MutableLiveData<List<CollectShopBean>>()
    val orderList2: MutableList<CollectShopBean> =
        mutableListOf<CollectShopBean>()
    // </editor-fold>

    //<editor-fold desc="删除收藏">
    fun deleteCollection(ids: List<Int>) {
        launch {
            // Copies ids into a new list for the request body.
            val deleteCollection: MutableList<Int> = ArrayList()
            for (id in ids) {
                deleteCollection.add(id)
            }
            val deleteRequestBean =
                DeleteRequestBean(deleteCollection)
            val result =
                collectRepository.deleteCollection(deleteRequestBean)
            withContext(provider.dispatcher) {
                last.value = result.success
            }
        }
    }
    //</editor-fold>
    //<editor-fold desc="文章收藏">

    fun getCollectionDetailForArticle(type: Int) {
        // Incremented before the request, so the counter holds the page just asked for; a failed
        // request steps it back, so the next call asks for that page again.
        currArticlePage += 1
        // Captures the requested page: if page 3 fails and no other call has moved the counter, it
        // drops back to 2.
        val page = currArticlePage
        launch {
            val collectRequestBean =
                CollectRequestBean(
                    page,
                    PAGE_SIZE,
                    type,
                    UserInfoStore.getUserInfo().id
                )
            val result = collectRepository.getCollectionDetailForArticle(collectRequestBean)
            //切换线程
            withContext(provider.dispatcher) {
                if (result.success) {
                    result.data?.list?.let { it ->
                        articleList2.addAll(it)
                        articleList.value = articleList2
                    }
                    result.data?.let {
                        // Example: pages 3 with counter 3 marks the last page.
                        if (it.pages == currArticlePage) {
                            delete.value = true
                        }
                    }
                } else {
                    if (currArticlePage == page) currArticlePage--
                    errorLiveData.value = ErrorUiModel("")
                }
            }
        }
    }

    fun refreshArticle(type: Int) {
        currArticlePage = 0
        articleList2.clear()
        getCollectionDetailForArticle(type)
    }
    //</editor-fold>


//    <editor-fold desc="商品收藏">

    fun getCollectionDetailForGood() {
        // A failure does not step this counter back, so the next call asks for the following page.
        curOrderPage += 1
        launch {
            var collectRequestBean = CollectRequestBean(
                curOrderPage,
                PAGE_SIZE,
                1,
                UserInfoStore.getUserInfo().id
            )
            var result = collectRepository.getCollectionDetailForGood(collectRequestBean)
            withContext(provider.dispatcher) {
                if (result.success) {
                    result.data?.list?.let { it ->
                        orderList2.addAll(it)
                        orderListLiveData.value = orderList2
                    }
                    result.data?.let {
                        if (it.pages == curOrderPage) {
                            delete.value = true
                        }
                    }

                } else {
                    errorLiveData.value = ErrorUiModel("")
                }
            }
        }
    }

    fun refreshGood() {
        // Set to 0 so the increment in getCollectionDetailForGood requests page 1.
        curOrderPage = 0
        orderList2.clear()
        getCollectionDetailForGood()
    }
    // </editor-fold>

}
