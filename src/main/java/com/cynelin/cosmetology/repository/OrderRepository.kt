/*
 * Fetches and changes a user's orders and addresses through the remote service. Each suspend
 * method follows the same path: inside a safeApiCall block it asks JbsRetrofitClient.getService2()
 * for the service, makes one call, and hands the response to executeResponse, whose result becomes
 * the BaseResponse returned. The class keeps no state of its own, so the methods are independent
 * and need no call order.
 */
package com.cynelin.cosmetology.repository

import com.cynelin.cosmetology.bean.base.BaseResponse
import com.cynelin.cosmetology.bean.mine.AddressBean
import com.cynelin.cosmetology.bean.mine.OrderBaseBean
import com.cynelin.cosmetology.bean.mine.OrderBean
import com.cynelin.cosmetology.net.BaseRepository
import com.cynelin.cosmetology.net.JbsRetrofitClient

class OrderRepository : BaseRepository() {

    suspend fun orderList(
        orderStatus: Int,
        currPage: Int,
        pageSize: Int
    ): BaseResponse<OrderBaseBean> {
        return safeApiCall {
            // The service is looked up inside the lambda on each call rather than kept in a field.
            val response = JbsRetrofitClient.getService2()
                .orderList(
                    orderStatus,
                    currPage,
                    pageSize
                )

            executeResponse(response)
        }
    }

    /**
     * Only the order id is sent, and the payload is typed Any, so callers learn nothing typed
     * beyond the response wrapper.
     */
    suspend fun deleteOrder(orderId: Int): BaseResponse<Any> {
        return safeApiCall {
            val response = JbsRetrofitClient.getService2()
                .deleteOrder(orderId)

            executeResponse(response)
        }
    }

    suspend fun receiveGoods(orderId: Int): BaseResponse<Any> {
        return safeApiCall {
            val response = JbsRetrofitClient.getService2()
                .receiveGoods(orderId)

            executeResponse(response)
        }
    }

    suspend fun closeOrder(orderId: Int): BaseResponse<Any> {
        return safeApiCall {
            val response = JbsRetrofitClient.getService2()
                .closeOrder(orderId)

            executeResponse(response)
        }
    }

    /**
     * Looks up a single order by a string code rather than the numeric id the other order calls
     * take.
     */
    suspend fun selectDetailsByCode(code: String): BaseResponse<OrderBean> {
        return safeApiCall {
            val response = JbsRetrofitClient.getService2()
                .selectDetailsByCode(code)

            executeResponse(response)
        }
    }

    /**
     * Takes no arguments and yields a list of addresses.
     */
    suspend fun getAddress(): BaseResponse<List<AddressBean>> {
        return safeApiCall {
            val response = JbsRetrofitClient.getService2()
                .getAddress()

            executeResponse(response)
        }
    }

}
