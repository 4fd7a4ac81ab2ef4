/*
 * Wraps four shop service calls as suspend functions. Each one builds its request, calls
 * getService2() on the shared JbsRetrofitClient instance, and passes the result through
 * executeResponse inside safeApiCall, both inherited from BaseRepository. The class keeps no state
 * between calls, and addCollection reads the current user from UserManager each time it runs.
 */
package com.cynelin.cosmetology.repository

import com.cynelin.cosmetology.bean.base.BaseResponse
import com.cynelin.cosmetology.bean.request.CollectionRequest
import com.cynelin.cosmetology.bean.request.DeleteRequestBean
import com.cynelin.cosmetology.bean.shop.ShopRecommed
import com.cynelin.cosmetology.bean.shop.ShopRecommedBase
import com.cynelin.cosmetology.net.BaseRepository
import com.cynelin.cosmetology.net.JbsRetrofitClient
import com.cynelin.cosmetology.util.UserManager

class ShopRepository: BaseRepository(){
    suspend fun getShopList(itemName: String, currPage: Int, pageSize: Int, priceOrder: Int): BaseResponse<ShopRecommedBase> {
        return safeApiCall {
            executeResponse(
                JbsRetrofitClient.instance.getService2()
                    .getShopList(itemName, currPage, pageSize,priceOrder)
            )
        }
    }

    suspend fun deleteCollection(id: Int): BaseResponse<Any> {
        return safeApiCall {
            // The delete request takes a list of ids, so the single id goes in a one-element list;
            // id 7 is sent as [7].
            val list = ArrayList<Int>().apply {
                add(id)
            }
            executeResponse(
                JbsRetrofitClient.instance.getService2()
                    .deleteCollection(DeleteRequestBean(list))
            )
        }
    }

    suspend fun getGoodsDetail(id: Int) : BaseResponse<ShopRecommed> {
        return safeApiCall {
            executeResponse(
                JbsRetrofitClient.instance.getService2()
                    .getGoodsDetail(id)
            )
        }
    }

    suspend fun addCollection(id: Int): BaseResponse<Int> {
        return safeApiCall {
            // The request pairs the current user's id with the goods id and a constant 1.
            executeResponse(
                JbsRetrofitClient.instance.getService2()
                    .addCollection(CollectionRequest(UserManager.getUser().id, id, 1)))
        }
    }

}
