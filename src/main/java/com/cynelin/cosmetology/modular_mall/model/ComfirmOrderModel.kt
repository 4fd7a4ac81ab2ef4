/*
 * Backs an order-confirmation screen: each public method launches a coroutine in viewModelScope,
 * makes one CouponRepository call, and publishes the outcome to one LiveData. A failed response
 * goes to errorLiveData as an ErrorUiModel carrying the response message, leaving the method's own
 * LiveData unchanged. The LiveData fields are independent and no call order is enforced; repeated
 * calls are not cancelled, so results land in completion order.
 */
package com.cynelin.cosmetology.modular_mall.model

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.cynelin.cosmetology.modular_base.bean.BaseResponse
import com.cynelin.cosmetology.modular_base.bean.ErrorUiModel
import com.cynelin.cosmetology.modular_base.ktx.CoroutinesDispatcherProvider
import com.cynelin.cosmetology.modular_mall.bean.ConfirmOrderRequest
import com.cynelin.cosmetology.modular_mall.bean.MakeOrderBean
import com.cynelin.cosmetology.modular_mall.bean.ShoppingCartBean
import com.cynelin.cosmetology.modular_mall_export.bean.CouponBean
import com.cynelin.cosmetology.modular_mine_export.bean.AddressBean
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class ComfirmOrderModel(
    private val couponRepository: CouponRepository,
    dispatcherProvider: CoroutinesDispatcherProvider
) : BaseModel(dispatcherProvider) {

    /**
     * Latest successful logistics price; stays null until the first successful getLogisticsPrice.
     */
    val logisticsPriceLiveData: MutableLiveData<Double> = MutableLiveData()

    val couponListLiveData: MutableLiveData<List<CouponBean>> = MutableLiveData()

    /**
     * Receives the created order from getInsertOrder; observers react to each new value rather
     * than polling.
     */
    val insertOrderLiveData: MutableLiveData<MakeOrderBean> = MutableLiveData()

    val addressLiveData: MutableLiveData<List<AddressBean>> = MutableLiveData()

    // 确认后的商品（含失效状态）
    val confirmOrderLiveData: MutableLiveData<List<ShoppingCartBean>> = MutableLiveData()

    /**
     * On failure, logisticsPriceLiveData keeps its previous value and only errorLiveData changes.
     */
    fun getLogisticsPrice(area: String, number: Int) {
        // Because viewModelScope is tied to the ViewModel, an unfinished request is cancelled when
        // the model is cleared and nothing is posted.
        viewModelScope.launch {
            val result = couponRepository.getLogisticsPrice(area = area, number = number)
            if (result.success) {
                // LiveData.value may only be set on the main thread, so the assignment runs inside
                // dispatchers.main.
                withContext(dispatchers.main) { logisticsPriceLiveData.value = result.data }
            } else {
                errorLiveData.value = ErrorUiModel(result.message)
            }
        }
    }

    /**
     * The json string goes to the repository unparsed. Both the success and the error branch are
     * set inside dispatchers.main.
     */
    fun getuseableCouponList(json: String) {
        viewModelScope.launch {
            val result: BaseResponse<List<CouponBean>> = couponRepository.useableCouponList(json)
            withContext(dispatchers.main) {
                if (result.success) {
                    couponListLiveData.value = result.data
                } else {
                    errorLiveData.value = ErrorUiModel(result.message)
                }
            }
        }
    }

    /**
     * Unlike getAddress and confirmOrder, result.data is posted without an empty fallback, so
     * observers must handle whatever the repository returns.
     */
    fun getInsertOrder(json: String) {
        viewModelScope.launch {
            val result: BaseResponse<MakeOrderBean> = couponRepository.insertOrder(json)
            if (result.success) {
                withContext(dispatchers.main) { insertOrderLiveData.value = result.data }
            } else {
                withContext(dispatchers.main) { errorLiveData.value = ErrorUiModel(result.message) }
            }
        }
    }

    fun getAddress() {
        viewModelScope.launch {
            val result = couponRepository.getAddress()
            withContext(dispatchers.main) {
                if (result.success) {
                    // A successful response with null data becomes an empty list, so an empty
                    // value means success with no addresses, while a failure leaves the previous
                    // list in place.
                    addressLiveData.value = result.data ?: listOf()
                } else {
                    errorLiveData.value = ErrorUiModel(result.message)
                }
            }
        }
    }

    /**
     * The request list goes to the repository as typed objects, whereas getInsertOrder and
     * getuseableCouponList pass a prepared json string.
     */
    fun confirmOrder(list: List<ConfirmOrderRequest>) {
        viewModelScope.launch {
            val result = couponRepository.confirmOrder(list)
            withContext(dispatchers.main) {
                if (result.success) {
                    // As in getAddress, null data on success is turned into an empty list, so
                    // observers always receive a non-null list.
                    confirmOrderLiveData.value = result.data ?: listOf()
                } else {
                    errorLiveData.value = ErrorUiModel(result.message)
                }
            }
        }
    }
}
