/*
 * Wraps the order and cart endpoints as suspend calls on BaseRepository. Each order method packs
 * its arguments into a HashMap, hands the path and map to postParams, and passes that result to
 * parseResponse with a Gson Type. That Type matches the method's declared BaseResponse payload. It
 * comes from the matching TypeToken subclass in this package, because a plain class literal would
 * lose generic arguments such as List<OrderLogisticsBean>. The cart method instead sends a wrapper
 * object through post.
 */
package com.cynelin.cosmetology.modular_mall.model

import com.cynelin.cosmetology.modular_base.bean.BaseResponse
import com.cynelin.cosmetology.modular_base.bean.RefreshBaseBean
import com.cynelin.cosmetology.modular_base.net.BaseRepository
import com.cynelin.cosmetology.modular_mall.bean.AddShoppingCartRequest
import com.cynelin.cosmetology.modular_mall.bean.AddShoppingCartRequestBase
import com.cynelin.cosmetology.modular_mine_export.bean.OrderBean
import com.cynelin.cosmetology.modular_mine_export.bean.OrderLogisticsBean

class OrderRepository : BaseRepository() {

    /**
     * orderStatus, currPage and pageSize are put into the map unchanged, with no range check here,
     * so paging values must already be valid before the call.
     */
    suspend fun orderList(
        orderStatus: Int,
        currPage: Int,
        pageSize: Int
    ): BaseResponse<RefreshBaseBean<OrderBean>> =
        parseResponse(postParams("app/product/order/myOrder", hashMapOf<String, Any>().apply {
            put("orderStatus", orderStatus)
            put("currPage", currPage)
            put("pageSize", pageSize)
        }), OrderListType().type)

    /**
     * deleteOrder, receiveGoods and closeOrder differ only in path and token class; all three
     * declare an Any payload, so their response data stays untyped.
     */
    suspend fun deleteOrder(
        orderId: Int
    ): BaseResponse<Any> =
        parseResponse(postParams("app/product/order/deleteOrder", hashMapOf<String, Any>().apply {
            put("orderId", orderId)
        }), DeleteOrderResultType().type)

    suspend fun receiveGoods(
        orderId: Int
    ): BaseResponse<Any> =
        parseResponse(postParams("app/product/order/receiveGoods", hashMapOf<String, Any>().apply {
            put("orderId", orderId)
        }), ReceiveGoodsResultType().type)

    suspend fun closeOrder(
        orderId: Int
    ): BaseResponse<Any> =
        parseResponse(postParams("app/product/order/closeOrder", hashMapOf<String, Any>().apply {
            put("orderId", orderId)
        }), CloseOrderResultType().type)

    suspend fun selectDetailsByCode(
        code: String?
    ): BaseResponse<OrderBean> =
        parseResponse(postParams("app/product/order/selectDetailsByCode", hashMapOf<String, Any?>().apply {
            put("code", code)
        }), OrderDetailsType().type)

    /**
     * The list is wrapped in AddShoppingCartRequestBase and passed to post as one object, instead
     * of through a parameter map with postParams.
     */
    suspend fun addUserShoppingCart(
        addShoppingCartRequest: List<AddShoppingCartRequest>
    ): BaseResponse<String> =
        parseResponse(post("app/mall/shoppingCart/addUserShoppingCart", AddShoppingCartRequestBase(addShoppingCartRequest)), AddUserCartResultType().type)


    suspend fun getLogisticsInfo(
        orderId: Int,
        logisticsType: Int
    ): BaseResponse<List<OrderLogisticsBean>> =
        parseResponse(postParams("app/product/order/getLogisticsInfo", hashMapOf<String, Any>().apply {
            put("orderId", orderId)
            // logisticsType is stored under the key "type", so the sent name differs from the
            // Kotlin parameter name.
            put("type", logisticsType)
        }), LogisticsListType().type)
}
