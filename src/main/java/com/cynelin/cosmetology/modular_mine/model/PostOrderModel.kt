/*
 * Holds one LiveData per pick-up step. The addresses are loaded here in a coroutine and posted on
 * the main dispatcher.
 */
package com.cynelin.cosmetology.modular_mine.model

import androidx.lifecycle.MutableLiveData
import com.cynelin.cosmetology.modular_base.base.BaseViewModel
import com.cynelin.cosmetology.modular_base.ktx.CoroutinesDispatcherProvider
import com.cynelin.cosmetology.modular_mine.bean.FreightBean
import com.cynelin.cosmetology.modular_mine.bean.PostOrderBean
import kotlinx.coroutines.withContext

/**
 * Picking up a prize: the addresses to send it to, the freight due and the pick-up itself.
 */
class PostOrderModel(
    val inviteOrderRepository: InviteOrderRepository,
    val dispatchers: CoroutinesDispatcherProvider
) : BaseViewModel() {

    val addressLiveData = MutableLiveData<List<PostOrderBean>>()
    val freightLiveData = MutableLiveData<FreightBean>()
    val pickUpLiveData = MutableLiveData<Boolean>()

    fun loadAddress() = launch {
        val result = inviteOrderRepository.getAddress()
        withContext(dispatchers.main) {
            // A success with null data posts an empty list; a failure posts nothing and raises no
            // error.
            if (result.success) addressLiveData.value = result.data ?: emptyList()
        }
    }
}
