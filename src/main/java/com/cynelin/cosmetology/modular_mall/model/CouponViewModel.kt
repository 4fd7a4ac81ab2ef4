/*
 * Loads the user's coupons and redeems exchange codes through CouponRepository. The repository
 * call runs inside launch, and only the LiveData write switches to the main dispatcher.
 */
package com.cynelin.cosmetology.modular_mall.model

import androidx.lifecycle.MutableLiveData
import com.cynelin.cosmetology.modular_base.base.BaseViewModel
import com.cynelin.cosmetology.modular_base.ktx.CoroutinesDispatcherProvider
import com.cynelin.cosmetology.modular_mall_export.bean.CouponBean
import kotlinx.coroutines.withContext

/**
 * 我的优惠券与兑换码
 */
class CouponViewModel(
    private val couponRepository: CouponRepository,
    private val dispatcherProvider: CoroutinesDispatcherProvider
) : BaseViewModel() {

    // 失败时为 null
    val couponListResult = MutableLiveData<List<CouponBean>?>()

    // 兑换成功为 null，失败为提示信息
    val exchangeResult = MutableLiveData<String?>()

    fun loadCouponList() {
        launch {
            val result = couponRepository.getCoupon()
            withContext(dispatcherProvider.main) {
                // A failed fetch posts null, and so does a success whose data is null, so
                // observers cannot tell the two apart by value.
                couponListResult.value = if (result.success) result.data else null
            }
        }
    }

    fun exchange(code: String) {
        launch {
            val result = couponRepository.exchangeCoupon(code)
            withContext(dispatcherProvider.main) {
                // The value is inverted compared with the list: here null means success.
                exchangeResult.value = if (result.success) null else result.message
            }
        }
    }
}
