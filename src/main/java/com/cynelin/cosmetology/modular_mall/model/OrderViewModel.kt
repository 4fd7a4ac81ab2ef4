/*
 * Loads paged order lists, order details and logistics, performs confirm-receipt, cancel and
 * delete actions, and re-adds ordered items to the shopping cart through the repository. Each
 * request runs in a coroutine started by launch, and results reach observers through the LiveData
 * fields. Failed list requests and order actions set errorLiveData on the main dispatcher. Detail
 * and logistics results are posted from the coroutine with postValue, and their failures are
 * ignored.
 */
package com.cynelin.cosmetology.modular_mall.model

import androidx.lifecycle.MutableLiveData
import com.cynelin.cosmetology.modular_base.base.BaseViewModel
import com.cynelin.cosmetology.modular_base.bean.ErrorUiModel
import com.cynelin.cosmetology.modular_base.bean.RefreshBaseBean
import com.cynelin.cosmetology.modular_base.ktx.CoroutinesDispatcherProvider
import com.cynelin.cosmetology.modular_mall.bean.AddShoppingCartRequest
import com.cynelin.cosmetology.modular_mine_export.bean.OrderBean
import com.cynelin.cosmetology.modular_mine_export.bean.OrderLogisticsBean
import com.cynelin.cosmetology.modular_mine_export.bean.OrderSubBean
import kotlinx.coroutines.withContext

class OrderViewModel(
    private val orderRepository: OrderRepository,
    private val provider: CoroutinesDispatcherProvider
) : BaseViewModel() {
    val orderList = MutableLiveData<RefreshBaseBean<OrderBean>>()
    /**
     * Last page requested. Refresh sets it to 0 so the following increment asks for page 1, and
     * each later getOrderList asks for 2, 3 and so on.
     */
    private var currPage = 1
    private val PAGE_SIZE = 10
    /**
     * The action LiveData fields receive the caller's list position on success, not server data,
     * so the screen can update that row.
     */
    val receiveGoods = MutableLiveData<Int>()
    val closeGoods = MutableLiveData<Int>()
    val orderDetail = MutableLiveData<OrderBean>()
    val deleteOrder = MutableLiveData<Int>()
    val addCartLiveData = MutableLiveData<String>()
    val orderLogisticsLiveData = MutableLiveData<List<OrderLogisticsBean>>()

    fun getOrderList(orderStatus: Int) {
        // The page advances before the request and is rolled back when the result fails, so the
        // next call asks for it again.
        val page = ++currPage
        launch {
            val result = orderRepository.orderList(orderStatus, page, PAGE_SIZE)
            withContext(provider.main) {
                if (result.success) {
                    orderList.value = result.data
                } else {
                    // The page is rolled back only if no later call has moved the counter since
                    // this request began. This keeps the rollback from undoing another call's
                    // page.
                    if (currPage == page) currPage--
                    errorLiveData.value = ErrorUiModel(result.message)
                }
            }
        }
    }

    /**
     * Starts again from page 1. Observers get the new first page through orderList like any other
     * page.
     */
    fun refresh(orderStatus: Int) {
        currPage = 0
        getOrderList(orderStatus)
    }

    /**
     * On failure nothing is emitted, so observers get no error signal.
     */
    fun getLogisticsInfo(orderId: Int, logisticsType: Int = 0) {
        launch {
            val result = orderRepository.getLogisticsInfo(orderId, logisticsType)
            if (result.success) {
                orderLogisticsLiveData.postValue(result.data)
            }
        }
    }

    /**
     * 确认收货
     */
    fun receiveGoods(orderId: Int, position: Int = 0) {
        launch {
            val result = orderRepository.receiveGoods(orderId)
            withContext(provider.main) {
                if (result.success) {
                    receiveGoods.value = position
                } else {
                    // The failure emits an error without passing result.message; closeOrder and
                    // deleteOrder do the same.
                    errorLiveData.value = ErrorUiModel("")
                }
            }
        }
    }

    /**
     * 取消订单
     */
    fun closeOrder(orderId: Int, position: Int = 0) {
        launch {
            val result = orderRepository.closeOrder(orderId)
            withContext(provider.main) {
                if (result.success) {
                    closeGoods.value = position
                } else {
                    errorLiveData.value = ErrorUiModel("")
                }
            }
        }
    }

    fun deleteOrder(orderId: Int, position: Int = 0) {
        launch {
            val result = orderRepository.deleteOrder(orderId)
            withContext(provider.main) {
                if (result.success) {
                    deleteOrder.value = position
                } else {
                    errorLiveData.value = ErrorUiModel("")
                }
            }
        }
    }

    /**
     * code is passed through even when null. On failure orderDetail keeps its previous value.
     */
    fun selectDetailsByCode(code: String?) {
        launch {
            val result = orderRepository.selectDetailsByCode(code)
            if (result.success) {
                orderDetail.postValue(result.data)
            }
        }
    }

    fun addShoppingCart(orderBean: OrderBean) {
        launch {
            val request = ArrayList<AddShoppingCartRequest>()
            // If orderList is null, the request list stays empty and is still sent.
            orderBean.orderList?.forEach { orderSubBean ->
                request.add(AddShoppingCartRequest(orderSubBean.specId, orderSubBean.elementQuantity))
            }
            val result = orderRepository.addUserShoppingCart(request)
            // The message is posted whether or not the call succeeded, so observers cannot tell
            // success from this field alone.
            addCartLiveData.postValue(result.message)
        }
    }

    /**
     * Overload that adds a single sub-item by its spec and quantity.
     */
    fun addShoppingCart(orderBean: OrderSubBean) {
        launch {
            val request = ArrayList<AddShoppingCartRequest>()
            request.add(AddShoppingCartRequest(orderBean.specId, orderBean.elementQuantity))
            val result = orderRepository.addUserShoppingCart(request)
            addCartLiveData.postValue(result.message)
        }
    }
}
