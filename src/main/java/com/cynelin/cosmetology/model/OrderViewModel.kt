/*
 * Loads paged order lists and runs single-order actions (receive, close, delete, lookup by code)
 * through OrderRepository. Each call launches a coroutine on the io dispatcher, then switches to
 * main to post its result into a LiveData field, or an ErrorUiModel into error on failure. Action
 * results carry back the list position the caller passed in. Calling refresh starts a list at page
 * one, because getOrderList advances the shared page counter on every call.
 */
package com.cynelin.cosmetology.model

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.cynelin.cosmetology.bean.base.ErrorUiModel
import com.cynelin.cosmetology.bean.mine.OrderBean
import com.cynelin.cosmetology.ktx.CoroutinesDispatcherProvider
import com.cynelin.cosmetology.repository.OrderRepository
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class OrderViewModel(
    private val orderRepository: OrderRepository,
    private val provider: CoroutinesDispatcherProvider
) : BaseViewModel() {

    val orderList = MutableLiveData<List<OrderBean>>()

    /**
     * Holds the last requested page; getOrderList pre-increments it, so refresh sets it to 0 to
     * get page 1.
     */
    private var currPage: Int = 1
    private val pageSize = 10
    /**
     * Set to true only when the server's page count equals the page just loaded.
     */
    val last = MutableLiveData<Boolean>()

    val receiveGoods = MutableLiveData<Int>()
    val closeGoods = MutableLiveData<Int>()
    val orderDetail = MutableLiveData<OrderBean>()
    val deleteOrder = MutableLiveData<Int>()

    fun refresh(orderStatus: Int) {
        currPage = 0
        getOrderList(orderStatus)
    }

    fun getOrderList(orderStatus: Int) {
        // Captured before launching so the result check and rollback refer to this request, not a
        // later one.
        val page = ++currPage
        viewModelScope.launch(provider.io) {
            val result = orderRepository.orderList(orderStatus, page, pageSize)
            withContext(provider.main) {
                if (result.success) {
                    // Posts only this page's items, not the pages loaded before it.
                    result.data?.list?.apply { orderList.value = this }
                    result.data?.let {
                        if (it.pages == page) {
                            last.value = true
                        }
                    }
                } else {
                    error.value = ErrorUiModel("")
                    // Rolls back one page, e.g. 3 to 2, so the next call retries page 3; skipped
                    // if a newer request already moved the counter.
                    if (currPage == page) currPage = page - 1
                }
            }
        }
    }

    /**
     * The position is returned unchanged through receiveGoods on success.
     */
    fun receiveGoods(orderId: Int, position: Int = 0) {
        viewModelScope.launch(provider.io) {
            val result = orderRepository.receiveGoods(orderId)
            withContext(provider.main) {
                if (result.success) {
                    receiveGoods.value = position
                } else {
                    error.value = ErrorUiModel("")
                }
            }
        }
    }

    fun deleteOrder(orderId: Int, position: Int = 0) {
        viewModelScope.launch(provider.io) {
            val result = orderRepository.deleteOrder(orderId)
            withContext(provider.main) {
                if (result.success) {
                    deleteOrder.value = position
                } else {
                    error.value = ErrorUiModel("")
                }
            }
        }
    }


    fun closeOrder(orderId: Int, position: Int = 0) {
        viewModelScope.launch(provider.io) {
            val result = orderRepository.closeOrder(orderId)
            withContext(provider.main) {
                if (result.success) {
                    closeGoods.value = position
                } else {
                    error.value = ErrorUiModel("")
                }
            }
        }
    }

    fun selectDetailsByCode(code: String) {
        viewModelScope.launch(provider.io) {
            val result = orderRepository.selectDetailsByCode(code)
            withContext(provider.main) {
                if (result.success) {
                    orderDetail.value = result.data
                } else {
                    error.value = ErrorUiModel("")
                }
            }
        }
    }

}
