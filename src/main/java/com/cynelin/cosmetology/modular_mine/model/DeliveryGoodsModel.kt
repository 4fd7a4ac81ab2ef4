/*
 * Pages the picked-up prize list with a counter that is advanced before each request and rolled
 * back when that request fails. It also loads one pick-up's detail. Results are posted on the main
 * dispatcher, and failures go to errorLiveData.
 */
package com.cynelin.cosmetology.modular_mine.model

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.cynelin.cosmetology.modular_base.base.BaseViewModel
import com.cynelin.cosmetology.modular_base.bean.BaseUiModel
import com.cynelin.cosmetology.modular_base.bean.ErrorUiModel
import com.cynelin.cosmetology.modular_base.bean.RefreshBaseBean
import com.cynelin.cosmetology.modular_base.ktx.CoroutinesDispatcherProvider
import com.cynelin.cosmetology.modular_mine.bean.DeliveryDetailBean
import com.cynelin.cosmetology.modular_mine.bean.DeliveryGoodsBean
import kotlinx.coroutines.withContext

/**
 * The picked-up prizes of one status, paged, and the detail of one.
 */
class DeliveryGoodsModel(
    private val deliveryGoodsRepository: DeliveryGoodsRepository,
    private val provider: CoroutinesDispatcherProvider
) : BaseViewModel() {

    val orderListData = MutableLiveData<RefreshBaseBean<DeliveryGoodsBean>>()
    val deliveryDetail = MutableLiveData<DeliveryDetailBean?>()

    /**
     * The last page requested. 0 means none yet, so the first request asks for page 1.
     */
    private var page = 0
    private val pageSize = 10

    /** Emits on every failed request, so the screens stop their loading views. */
    fun getUiState(): LiveData<BaseUiModel<String>> = errorLiveData

    fun refreshOrderList(type: Int) {
        page = 0
        loadOrderList(type)
    }

    fun loadOrderList(type: Int) {
        // The page number is fixed before the coroutine starts, so each request keeps its own page
        // even if more calls follow.
        page++
        val currPage = page
        launch {
            val result = deliveryGoodsRepository.getDeliveryGoods(currPage, pageSize, type)
            withContext(provider.main) {
                if (result != null && result.success && result.data != null) {
                    orderListData.value = result.data
                } else {
                    // Rolls back only if no later call has moved the counter. For example, if page
                    // 3 fails while page is still 3, page becomes 2 and the next load asks for 3
                    // again.
                    if (page == currPage) page--
                    errorLiveData.value = ErrorUiModel(result?.message ?: "")
                }
            }
        }
    }

    fun requestDeliveryDetail(id: Int) = launch {
        val result = deliveryGoodsRepository.getInviteOrderDetails(id)
        withContext(provider.main) {
            if (result != null && result.success) {
                deliveryDetail.value = result.data
            } else {
                errorLiveData.value = ErrorUiModel(result?.message ?: "")
            }
        }
    }
}
