/*
 * Loads and updates user messages through the shared client's getService2 endpoints. Each method
 * runs one request inside the inherited safeApiCall and passes the raw response to
 * executeResponse. The two listing calls take a page number and page size, and the other two query
 * or set read status. No state is kept between calls.
 */
package com.cynelin.cosmetology.repository

import com.cynelin.cosmetology.bean.RefreshBaseBean
import com.cynelin.cosmetology.bean.base.BaseResponse
import com.cynelin.cosmetology.bean.mine.MessageBean
import com.cynelin.cosmetology.bean.mine.MessageUnReadBean
import com.cynelin.cosmetology.bean.mine.PushBean
import com.cynelin.cosmetology.net.BaseRepository
import com.cynelin.cosmetology.net.JbsRetrofitClient

class MessageRepository :
    BaseRepository() {

    suspend fun getMessagesForMessage(currPage: Int, pageSize: Int):  BaseResponse<RefreshBaseBean<MessageBean>>{
        return safeApiCall {
            val service = JbsRetrofitClient.instance.getService2()
            // Passes the fixed value 1 ahead of the paging arguments, while the push listing
            // passes 2 to its own endpoint.
            val response = service.getMessages(1,currPage, pageSize)
            executeResponse(response)
        }
    }

    suspend fun getMessagesForPush(currPage: Int, pageSize: Int):  BaseResponse<RefreshBaseBean<PushBean>>{
        return safeApiCall {
            val service = JbsRetrofitClient.instance.getService2()
            val response = service.getPushMessages(2,currPage, pageSize)
            executeResponse(response)
        }
    }

    /**
     * The return type is inferred from executeResponse, so it follows whatever the service's
     * getMessagesReadInfo returns.
     */
    suspend fun getMessagesReadInfo()  = safeApiCall {
        val service = JbsRetrofitClient.instance.getService2()
        val response = service.getMessagesReadInfo()
        executeResponse(response)
    }

    suspend fun setMessagesRead(type: Int)  = safeApiCall {
        val service = JbsRetrofitClient.instance.getService2()
        val response = service.setMessagesRead(type)
        executeResponse(response)
    }
}
