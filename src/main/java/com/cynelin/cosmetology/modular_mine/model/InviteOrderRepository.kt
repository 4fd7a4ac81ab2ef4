/*
 * Calls the invite and order endpoints for the mine module. Each suspend method puts its arguments
 * into a map keyed by the server's field names and sends it through the inherited request or
 * postRequest. It then hands the raw response and a Gson TypeToken type to parseResponse, which
 * returns a typed BaseResponse. All calls must run inside a coroutine.
 */
package com.cynelin.cosmetology.modular_mine.model

import com.cynelin.cosmetology.modular_base.bean.BaseResponse
import com.cynelin.cosmetology.modular_base.net.BaseRepository
import com.cynelin.cosmetology.modular_mine.bean.FreightBean
import com.cynelin.cosmetology.modular_mine.bean.InviteOrderBean
import com.cynelin.cosmetology.modular_mine.bean.PostOrderBean

class InviteOrderRepository :BaseRepository(){
    suspend fun getAddress():BaseResponse<List<PostOrderBean>>{
        val response = request("app/user/getAddress")
        return parseResponse(response,PostOrderListType().type)
    }

    /**
     * The pickup result is parsed against Any, so its body is left untyped.
     */
    suspend fun getpickUpItem(addressId:Int,itemId:Int,pickCount:Int):BaseResponse<Any>{
        val map = hashMapOf<String,Any>("addressId" to addressId,"itemId" to itemId,"pickCount" to pickCount)
        val response = request("app/baseUserInvite/pickUpItem",map)
        return parseResponse(response,ObjectResponseType().type)
    }

    suspend fun insertOrder(bean:String):BaseResponse<InviteOrderBean>{
        // The whole order arrives as one string under "mallGoods" and is sent unchanged, so
        // callers build its content.
        val map = hashMapOf<String,Any>("mallGoods" to bean)
        val response = postRequest("app/product/order/insertOrder",map)
        return parseResponse(response,InviteOrderBeanType().type)
    }
    suspend fun getcalculateFreight(addressId:Int, itemId: Int, itemCount: Int):BaseResponse<FreightBean>{
        val map = hashMapOf<String,Any>("addressId" to addressId,"itemId" to itemId,"itemCount" to itemCount)
        val response = postRequest("app/baseUserInvite/calculateFreight",map)
        return parseResponse(response,FreightBeanType().type)
    }
}
