/*
 * Fetches delivery order data: each method builds a parameter map, sends it with the inherited
 * postRequest, and passes the raw response plus a Gson type to parseResponse, which yields a typed
 * BaseResponse.
 */
package com.cynelin.cosmetology.modular_mine.model

import com.google.gson.reflect.TypeToken
import com.cynelin.cosmetology.modular_base.bean.BaseResponse
import com.cynelin.cosmetology.modular_base.bean.RefreshBaseBean
import com.cynelin.cosmetology.modular_base.net.BaseRepository
import com.cynelin.cosmetology.modular_mine.bean.DeliveryDetailBean
import com.cynelin.cosmetology.modular_mine.bean.DeliveryGoodsBean

class DeliveryGoodsRepository : BaseRepository() {

    suspend fun getDeliveryGoods(
        currPage: Int,
        pageSize: Int,
        type: Int
    ):
            BaseResponse<RefreshBaseBean<DeliveryGoodsBean>> {
        // The type argument is sent under the key "status", so callers choose which order status
        // to list through it.
        val request = hashMapOf<String, Any>(
            "status" to type,
            "currPage" to currPage,
            "pageSize" to pageSize
        )
        val response = postRequest("app/baseUserInvite/getAppOderList", request)
        // The anonymous TypeToken subclass keeps the generic argument DeliveryGoodsBean, which a
        // plain class literal would lose to erasure.
        val responseType = object : TypeToken<RefreshBaseBean<DeliveryGoodsBean>>() {}.type

        return parseResponse(response, responseType)
    }



    suspend fun getInviteOrderDetails(id: Int): BaseResponse<DeliveryDetailBean> {
        val request = hashMapOf<String, Any>("id" to id)
        val response = postRequest("app/baseUserInvite/getInviteOrderDetails", request)
        val responseType = object : TypeToken<DeliveryDetailBean>() {}.type
        return parseResponse(response, responseType)
    }

}
