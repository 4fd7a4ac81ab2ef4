package com.cynelin.cosmetology.modular_mall.model

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.cynelin.cosmetology.modular_base.bean.BaseResponse
import com.cynelin.cosmetology.modular_base.bean.ErrorUiModel
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class ComfirmOrderModel : BaseModel() {


    private val couponRepository: CouponRepository = CouponRepository()

    val logisticsPriceLiveData: MutableLiveData<Double> = MutableLiveData()

    private val couponListLiveData: MutableLiveData<List<CouponItemDto>> = MutableLiveData()

    private val insertOrderLiveData: MutableLiveData<InsertOrder> = MutableLiveData()

    /**
     * The caller's number is sent as addressId. On failure, logisticsPriceLiveData keeps its
     * previous value and only errorLiveData changes.
     */
    fun getLogisticsPrice(area: String, number: Int) {
        viewModelScope.launch {
            val result = couponRepository.getLogisticsPrice(area = area, addressId = number)
            if (result.success) {
                // LiveData.value may only be set on the main thread, so the assignment runs inside
                // dispatchers.context.
                withContext(dispatchers.context) { logisticsPriceLiveData.value = result.data }
            } else {
                errorLiveData.value = ErrorUiModel(result.message)
            }
        }
    }

    /**
     * The json string goes to the repository unparsed. Both the success and the error branch are
     * set inside dispatchers.context.
     */
    fun getuseableCouponList(json: String) {
        viewModelScope.launch {
            val result: BaseResponse<List<CouponItemDto>> = couponRepository.useableCouponList(json)
            withContext(dispatchers.context) {
                if (result.success) {
                    couponListLiveData.value = result.data
                } else {
                    errorLiveData.value = ErrorUiModel(result.message)
                }
            }
        }
    }

    fun getInsertOrder(json: String) {
        viewModelScope.launch {
            val result: BaseResponse<InsertOrder> = couponRepository.insertOrder(json)
            if (result.success) {
                withContext(dispatchers.context) { insertOrderLiveData.value = result.data }
            } else {
                withContext(dispatchers.context) { errorLiveData.value = ErrorUiModel(result.message) }
            }
        }
    }
}
