/*
 * Wraps the checkout calls: each suspend method sends one request through the inherited post,
 * postMap or postParams helper and passes the raw result, with a Gson type, to parseResponse to
 * get a typed BaseResponse. The methods share no state and depend on no call order.
 */
package com.cynelin.cosmetology.modular_mall.model

import com.google.gson.reflect.TypeToken
import com.cynelin.cosmetology.modular_base.bean.BaseResponse
import com.cynelin.cosmetology.modular_base.net.BaseRepository
import com.cynelin.cosmetology.modular_mall.bean.ConfirmOrderRequest
import com.cynelin.cosmetology.modular_mall.bean.ConfirmOrderRequestBase
import com.cynelin.cosmetology.modular_mall.bean.MakeOrderBean
import com.cynelin.cosmetology.modular_mall.bean.ShoppingCartBean
import com.cynelin.cosmetology.modular_mall_export.bean.CouponBean
import com.cynelin.cosmetology.modular_mine_export.bean.AddressBean

class CouponRepository : BaseRepository() {
    suspend fun getAddress(): BaseResponse<List<AddressBean>> {
        val response = post("app/user/getAddress")
        // The anonymous TypeToken subclass keeps the generic List type at runtime, which erasure
        // would otherwise drop.
        return parseResponse(response, object : TypeToken<List<AddressBean>>() {}.type)
    }

    suspend fun getCoupon(): BaseResponse<List<CouponBean>> {
        val response = post("app/product/coupon/send/myCoupon")
        return parseResponse(response, object : TypeToken<List<CouponBean>>() {}.type)
    }

    suspend fun useableCouponList(data: String): BaseResponse<List<CouponBean>> {
        // The goods arrive as one preformatted string under the mallGoods key, the same key
        // insertOrder sends.
        val map = hashMapOf("mallGoods" to data)
        val response = postMap("app/product/order/useableCouponList", map)
        return parseResponse<List<CouponBean>>(response, object : TypeToken<List<CouponBean>>() {}.type)
    }

    suspend fun getLogisticsPrice(area: String, number: Int): BaseResponse<Double> {
        // The type field is always 0 here; only area and number come from the caller.
        val map = hashMapOf("type" to 0, "area" to area, "number" to number)
        val response = postParams("app/product/order/getTotalFreight", map)
        return parseResponse(response, object : TypeToken<Double>() {}.type)
    }

    suspend fun insertOrder(bean: String): BaseResponse<MakeOrderBean> {

        val map = hashMapOf("mallGoods" to bean)
        val response = postMap("app/product/order/insertOrder", map)
        return parseResponse(response, object : TypeToken<MakeOrderBean>() {}.type)
    }

    suspend fun exchangeCoupon(code: String): BaseResponse<Any> {

        val map = hashMapOf("code" to code)
        val response = postMap("app/product/cdkey/useCdKey", map)
        // With Any as the target, Gson maps the payload to its default structures, such as maps,
        // lists or numbers.
        return parseResponse(response, object : TypeToken<Any>() {}.type)
    }
    suspend fun confirmOrder(addShoppingCartRequest: List<ConfirmOrderRequest>): BaseResponse<List<ShoppingCartBean>> {
        // The list is wrapped in ConfirmOrderRequestBase and handed to post as a single body
        // object.
        val base  = ConfirmOrderRequestBase(addShoppingCartRequest)
        val response = post("app/mall/shoppingCart/confirmOrder",base)
        return parseResponse(response, object : TypeToken<List<ShoppingCartBean>>() {}.type)
    }

}
