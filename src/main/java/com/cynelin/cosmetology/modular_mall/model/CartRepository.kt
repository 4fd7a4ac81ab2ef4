/*
 * Wraps the shop's cart and collection HTTP endpoints as suspend calls. Each call builds a request
 * body from an endpoint path, plus a parameter map where one is needed, and hands it with a Gson
 * type to the inherited parseResponse, which yields a BaseResponse of that type. The repository
 * keeps no state of its own; only addCollection reads the stored user info, at call time.
 */
package com.cynelin.cosmetology.modular_mall.model

import com.google.gson.reflect.TypeToken
import com.cynelin.cosmetology.modular_base.bean.BaseResponse
import com.cynelin.cosmetology.modular_base.net.BaseRepository
import com.cynelin.cosmetology.modular_base.util2.UserInfoStore
import com.cynelin.cosmetology.modular_mall.bean.ShoppingCartBean

class CartRepository : BaseRepository() {



    /**
     * Takes no parameters, so the body comes from fetchBody with only the path. The anonymous
     * TypeToken subclass keeps the List<ShoppingCartBean> element type, which erasure would
     * otherwise lose before parsing.
     */
    suspend fun shoppingCartList(): BaseResponse<List<ShoppingCartBean>> =
        parseResponse(
            body = fetchBody("app/mall/shoppingCart/getUserShoppingCart"),
            type = object : TypeToken<List<ShoppingCartBean>>(){}.type
        )

    suspend fun deleteShoppingCart(ids:String): BaseResponse<Int> =
        parseResponse(
            body = getRequestBody("app/mall/shoppingCart/delUserShoppingCart",
                hashMapOf(
                    "ids" to ids
                )),
            type = object : TypeToken<Int>(){}.type
        )

    /**
     * All four arguments are nullable and go into the map as given, so a null argument still
     * appears under its key as a null value.
     */
    suspend fun updateShoppingCart(id:Int?,specId:Int?,quantity:Int?,type:Int?): BaseResponse<Int> =
        parseResponse(
            body = getRequestBody("app/mall/shoppingCart/updateUserShoppingCart",
                hashMapOf(
                    "id" to id,
                    "specId" to specId,
                    "quantity" to quantity,
                    "type" to type
                )),
            type = object : TypeToken<Int>(){}.type
        )

    suspend fun deleteCollection(id:Int): BaseResponse<String> =
        parseResponse(
            body = getRequestBody("app/community/deleteCollection",
                hashMapOf(
                    // the endpoint expects a list of collection ids
                    "collectionId" to arrayListOf<Int>().apply {
                        add(id)
                    }
                )),
            type = object : TypeToken<String>(){}.type
        )

    /**
     * Passes the array itself under collectionId, rather than wrapping ids in a list as
     * deleteCollection does.
     */
    suspend fun cancelCartCollect(collectionId:Array<Int>): BaseResponse<Int> =
        parseResponse(
            body = getRequestBody("app/mall/shoppingCart/updateUserShoppingCart",
                hashMapOf(
                    "collectionId" to collectionId
                )),
            type = object : TypeToken<Int>(){}.type
        )

    /**
     * The user id is read from UserInfoStore on every call, not cached in the repository.
     */
    suspend fun addCollection(id:Int): BaseResponse<Int> =
        parseResponse(
            body = getRequestBody("app/community/addCollection",
                hashMapOf(
                    "userId" to UserInfoStore.getUserInfo().id,
                    "collectionId" to id,
                    "type" to 1
                )),
            type = object : TypeToken<Int>(){}.type
        )

    /**
     * Unlike addCollection, sends no user id, only the ids string as given and the same type
     * value.
     */
    suspend fun addCollectionMore(ids:String): BaseResponse<Int> =
        parseResponse(
            body = getRequestBody("app/product/batchCollection",
                hashMapOf(
                    "type" to 1,
                    "ids" to ids
                )),
            type = object : TypeToken<Int>(){}.type
        )

    suspend fun productSpecList(productId:Int?): BaseResponse<Int> =
        parseResponse(
            body = getRequestBody("app/product/getProductSpecList",
                hashMapOf(
                    "productId" to productId
                )),
            type = object : TypeToken<Int>(){}.type
        )

}
