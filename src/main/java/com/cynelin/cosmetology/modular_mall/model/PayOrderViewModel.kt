/*
 * Requests a payment order for a sale order through PayRepository, inside a coroutine started by
 * launch. Each channel has its own LiveData: alipay fills aliLiveData and weixinsendPay fills
 * wxLiveData. On success the LiveData gets the response data, and on failure it gets null, so
 * observers must handle null.
 */
package com.cynelin.cosmetology.modular_mall.model

import androidx.lifecycle.MutableLiveData
import com.cynelin.cosmetology.modular_base.base.BaseViewModel
import com.cynelin.cosmetology.modular_function.bean.PayOrderBean
import com.cynelin.cosmetology.modular_mall.bean.AliPayOrderBean

class PayOrderViewModel(private val payRepository: PayRepository) : BaseViewModel() {
    val wxLiveData = MutableLiveData<PayOrderBean>()
    val aliLiveData = MutableLiveData<AliPayOrderBean>()

    fun alipay(saleOrderId: Int) {
        launch {
            val baseResponse = payRepository.alipay(saleOrderId)
            if (baseResponse.success) {
                aliLiveData.postValue(baseResponse.data)
            } else {
                // postValue may be called from any thread, unlike setValue, and only the latest
                // posted value reaches observers.
                aliLiveData.postValue(null)
            }
        }
    }

    fun weixinsendPay(saleOrderId: Int) {
        launch {
            val baseResponse = payRepository.weixinsendPay(saleOrderId)
            if (baseResponse.success) {
                wxLiveData.postValue(baseResponse.data)
            } else {
                wxLiveData.postValue(null)
            }
        }
    }

}
