/*
 * Fetches coupons from the repository on the IO dispatcher, then switches to the main dispatcher
 * to publish them through couponList or to flag a failure through errorState.
 */
package com.cynelin.cosmetology.model

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.cynelin.cosmetology.bean.base.ErrorUiModel
import com.cynelin.cosmetology.bean.mine.CouponBean
import com.cynelin.cosmetology.ktx.CoroutinesDispatcherProvider
import com.cynelin.cosmetology.repository.CouponRepository
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class CouponViewModel(
    private val couponViewModel: CouponRepository,
    private val provider: CoroutinesDispatcherProvider
) :
    BaseViewModel() {
    val PAGE_SIZE = 10
    val couponList = MutableLiveData<List<CouponBean>>()
    val last = MutableLiveData<Boolean>()
    /**
     * Starts at 1 and advances by one only after a successful load that has non-null data.
     */
    var currPage = 1
    fun getCoupon(){
        viewModelScope.launch(provider.io) {
            val result = couponViewModel.getCoupon()
            // LiveData 更新切回主线程
            withContext(provider.main) {
                if (result.success){
                    // A successful result with null data posts nothing and leaves currPage
                    // unchanged.
                    result.data?.let {
                        couponList.value = it
                        currPage++
                    }
                }else{
                    errorState.value = ErrorUiModel("")
                }
            }
        }

    }


}
