/*
 * Fetches the receive records on each call and hands them to the view through LiveData. It
 * switches to provider.main before touching LiveData, because value may only be set on the main
 * thread.
 */
package com.cynelin.cosmetology.modular_mine.model

import androidx.lifecycle.MutableLiveData
import com.cynelin.cosmetology.modular_base.base.BaseViewModel
import com.cynelin.cosmetology.modular_base.bean.ErrorUiModel
import com.cynelin.cosmetology.modular_base.ktx.CoroutinesDispatcherProvider
import com.cynelin.cosmetology.modular_mine.bean.ReceiveCordBean
import kotlinx.coroutines.withContext

class ReceiveRecordModel(
    private val receiveCordRepository: ReceiveCordRepository,
    private val provider: CoroutinesDispatcherProvider
) :
    BaseViewModel() {

    val getReceiveRecordBeanList:MutableLiveData<List<ReceiveCordBean>> = MutableLiveData()

    /**
     * 获取领取记录
     */
    fun getReceiveRecordList() {
        launch {
            val result= receiveCordRepository.getReceiveRecordList()
            withContext(provider.main){
                // On success, null data leaves the list unchanged. On failure, the message goes to
                // the inherited errorLiveData.
                if (result.success){
                    result.data?.let {
                        getReceiveRecordBeanList.value=it
                    }
                }else{
                    errorLiveData.value=ErrorUiModel(result.message)
                }
            }
        }
    }
}
