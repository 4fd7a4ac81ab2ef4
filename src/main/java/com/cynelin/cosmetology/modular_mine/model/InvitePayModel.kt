/*
 * Requests a freight payment order for one pick-up (address, prize and count) through either
 * payment channel. The returned order is posted on the main dispatcher to the LiveData of the
 * chosen channel.
 */
package com.cynelin.cosmetology.modular_mine.model

import androidx.lifecycle.MutableLiveData
import com.cynelin.cosmetology.modular_base.base.BaseViewModel
import com.cynelin.cosmetology.modular_base.bean.ErrorUiModel
import com.cynelin.cosmetology.modular_base.ktx.CoroutinesDispatcherProvider
import com.cynelin.cosmetology.modular_function.bean.AliPayOrderBean
import com.cynelin.cosmetology.modular_function.bean.PayOrderBean
import kotlinx.coroutines.withContext

/**
 * The freight payment of a prize pick-up, by WeChat or Alipay.
 */
class InvitePayModel(
    private val invitePayRepository: InvitePayRepository,
    private val provider: CoroutinesDispatcherProvider
) : BaseViewModel() {

    val wxLiveData = MutableLiveData<PayOrderBean>()
    val aliLiveData = MutableLiveData<AliPayOrderBean>()

    /**
     * Both methods take the same three arguments; they differ only in the repository call and the
     * target LiveData.
     */
    fun weixinPay(addressId: Int, itemId: Int, pickCount: Int) = launch {
        val result = invitePayRepository.weixinsendPay(addressId, itemId, pickCount)
        withContext(provider.main) {
            // A success without data counts as a failure, so observers of wxLiveData always get a
            // non-null order; aliPay follows the same rule.
            if (result.success && result.data != null) wxLiveData.value = result.data
            else errorLiveData.value = ErrorUiModel(result.message)
        }
    }

    fun aliPay(addressId: Int, itemId: Int, pickCount: Int) = launch {
        val result = invitePayRepository.alipay(addressId, itemId, pickCount)
        withContext(provider.main) {
            if (result.success && result.data != null) aliLiveData.value = result.data
            else errorLiveData.value = ErrorUiModel(result.message)
        }
    }
}
