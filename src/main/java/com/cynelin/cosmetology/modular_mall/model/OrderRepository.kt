package com.cynelin.cosmetology.modular_mall.model

import com.cynelin.cosmetology.modular_base.bean.BaseResponse
import com.cynelin.cosmetology.modular_base.bean.RefreshBaseBean
import com.cynelin.cosmetology.modular_base.net.BaseRepository
import com.cynelin.cosmetology.modular_mall.bean.AddShoppingCartRequest
import com.cynelin.cosmetology.modular_mall.bean.AddShoppingCartRequestBase
import com.cynelin.cosmetology.modular_mine_export.bean.OrderBean
import com.cynelin.cosmetology.modular_mine_export.bean.OrderLogisticsBean

/**
 * Every request map uses string-literal keys chosen per call, independent of the Kotlin parameter
 * names.
 */
class OrderRepository : BaseRepository() {

    /**
     * currPage and pageSize are passed through unchecked, so zero or negative values reach the
     * call unchanged.
     */
    suspend fun orderList(
        orderStatus: Int,
        currPage: Int,
        pageSize: Int
    ): BaseResponse<RefreshBaseBean<OrderBean>> =
        a("app/product/order/myOrder", hashMapOf<String, Any>().apply {
            put("orderStatus", orderStatus)
            put("currPage", currPage)
            put("pageSize", pageSize)
        }).a(OrderListType().type)

    /**
     * deleteOrder, receiveGoods and closeOrder differ only in path and token; each sends the
     * single key "orderId".
     */
    suspend fun deleteOrder(
        orderId: Int
    ): BaseResponse<Any> =
        b("app/product/order/deleteOrder", hashMapOf<String, Any>().apply {
            put("orderId", orderId)
        }).a(DeleteOrderResultType().type)

    suspend fun receiveGoods(
        orderId: Int
    ): BaseResponse<Any> =
        b("app/product/order/receiveGoods", hashMapOf<String, Any>().apply {
            put("orderId", orderId)
        }).a(ReceiveGoodsResultType().type)

    suspend fun closeOrder(
        orderId: Int
    ): BaseResponse<Any> =
        b("app/product/order/closeOrder", hashMapOf<String, Any>().apply {
            put("orderId", orderId)
        }).a(CloseOrderResultType().type)

    suspend fun selectDetailsByCode(
        code: String?
    ): BaseResponse<OrderBean> =
        a("app/product/order/selectDetailsByCode", hashMapOf<String, Any?>().apply {
            put("code", code)
        }).a(OrderDetailsType().type)

    /**
     * The list is wrapped in AddShoppingCartRequestBase rather than a key map; an empty list
     * passes through as is.
     */
    suspend fun addUserShoppingCart(
        addShoppingCartRequest: List<AddShoppingCartRequest>
    ): BaseResponse<String> =
        a("app/mall/shoppingCart/addUserShoppingCart", AddShoppingCartRequestBase(addShoppingCartRequest)).a(AddUserCartResultType().type)


    suspend fun getLogisticsInfo(
        orderId: Int,
        logisticsType: Int
    ): BaseResponse<List<OrderLogisticsBean>> =
        a("app/product/order/getLogisticsInfo", hashMapOf<String, Any>().apply {
            put("orderId", orderId)
            // The key is "type", not the Kotlin name logisticsType.
            put("type", logisticsType)
        }).a(LogisticsListType().type)
}
