/*
 * Wraps the mall's product, banner, favorite and shopping-cart endpoints as suspend calls that
 * keep no state between them, so they can be called in any order. Each method builds either a
 * parameter map for postParams or a request object for post, sends it, and passes the raw reply
 * plus a reflected Type to parseResponse from BaseRepository. The anonymous TypeToken subclasses
 * keep generic arguments such as List<ShopBean>, which would otherwise be erased, so the nested
 * types can be built from the reply. The favorite call is the only one that reads the current user
 * from UserInfoStore.
 */
package com.cynelin.cosmetology.modular_mall.model

import com.google.gson.reflect.TypeToken
import com.cynelin.cosmetology.modular_base.bean.BaseResponse
import com.cynelin.cosmetology.modular_base.bean.RefreshBaseBean
import com.cynelin.cosmetology.modular_base.common.BannerBean
import com.cynelin.cosmetology.modular_base.net.BaseRepository
import com.cynelin.cosmetology.modular_base.util2.UserInfoStore
import com.cynelin.cosmetology.modular_mall.bean.AddShoppingCartRequest
import com.cynelin.cosmetology.modular_mall.bean.AddShoppingCartRequestBase
import com.cynelin.cosmetology.modular_mall.bean.ShopCategoryBean
import com.cynelin.cosmetology.modular_mall.bean.ShopDetailBean
import com.cynelin.cosmetology.modular_mall.bean.ShoppingCartBean
import com.cynelin.cosmetology.modular_mall_export.bean.ShopBean

/**
 * Each call posts to one endpoint and parses the reply with a type token into a BaseResponse.
 */
class ShopRepository : BaseRepository() {


    /**
     * 商品列表
     */
    suspend fun getShopList(
        itemName: String,
        currPage: Int,
        pageSize: Int,
        priceOrder: Int,
        couponUserId: Int? = null,
       ifReferral:Int?
    ): BaseResponse<RefreshBaseBean<ShopBean>> {
        // An ifReferral of 1 replaces itemName with an empty string; any other value, including
        // null, sends itemName unchanged. For example, ifReferral=1 with itemName="cream" sends
        // "". couponUserId and ifReferral go into the map even when they are null.
        val response = postParams(
            "app/product/getAppList", hashMapOf(
                // 推荐商品不按名称筛选
                "itemName" to if (ifReferral==1) "" else itemName,
                "currPage" to currPage,
                "pageSize" to pageSize,
                "priceOrder" to priceOrder,
                "couponUserId" to couponUserId,
                "ifReferral" to ifReferral
            )
        )
        // The token carries RefreshBaseBean<ShopBean>, so the reply is read as a paged wrapper
        // holding ShopBean items.
        val type = object : TypeToken<RefreshBaseBean<ShopBean>>() {}.type
        return parseResponse(response, type)

    }

    /**
     * 商品详情（按编码）
     */
    suspend fun getGoodsDetail(code: String): BaseResponse<ShopDetailBean> {
        // Looks up a product by its string code, while getGoodsDetailById below uses a numeric id
        // on a different endpoint; both read the reply as ShopDetailBean.
        val response = postParams(
            "app/product/getGoodsDetailsByCode", hashMapOf(
                "code" to code
            )
        )
        val type = object : TypeToken<ShopDetailBean>() {}.type
        return parseResponse(response, type)
    }

    /**
     * 商品详情（按ID）
     */
    suspend fun getGoodsDetailById(id: Int): BaseResponse<ShopDetailBean> {
        val response = postParams(
            "app/product/getGoodsDetails", hashMapOf(
                "id" to id
            )
        )
        val type = object : TypeToken<ShopDetailBean>() {}.type
        return parseResponse(response, type)
    }

    /**
     * 获取轮播图
     */
    suspend fun getBanner(type:Int): BaseResponse<List<BannerBean>> {
        // The caller's type argument is sent under the key "position".
        val response = postParams("app/community/getCommunityHeadBanner", hashMapOf("position" to type))
        val bannerTyp = object : TypeToken<List<BannerBean>>() {}.type
        return parseResponse(response, bannerTyp)
    }


    /**
     * 获取秒杀商品
     */
    suspend fun getSeckillList(): BaseResponse<List<ShopBean>> {
        // Sends no parameters and reads the reply as a plain list of ShopBean.
        val response = post(
            "app/product/skill/getSkillList"
        )
        val type = object : TypeToken<List<ShopBean>>() {}.type
        return parseResponse(response, type)
    }

    /**
     * 添加商品收藏
     */
    suspend fun addCollection(id: Int): BaseResponse<Int> {
        // The user id is read from UserInfoStore at call time, and "type" is always sent as 1 by
        // this method.
        val response = postParams(
            "app/community/addCollection", hashMapOf(
                "userId" to UserInfoStore.getUserInfo().id,
                "collectionId" to id,
                "type" to 1,
            )
        )
        val type = object : TypeToken<Int>() {}.type
        return parseResponse(response, type)
    }
    /**
     * 删除商品收藏
     */
    suspend fun deleteCollection(id: Int): BaseResponse<String> {
        // Unlike addCollection, the id is wrapped in a one-element list, so an id of 42 is sent as
        // collectionId [42].
        val response = postParams(
            "app/community/deleteCollection", hashMapOf<String, Any?>(
                "collectionId" to arrayListOf<Int>(id),
            )
        )
        val type = object : TypeToken<String?>() {}.type
        return parseResponse(response, type)
    }

    /**
     * 添加到购物车
     */
    suspend fun addUserShoppingCart(
        specId: Int,
        quantity: Int,
    ): BaseResponse<String> {
        // A single spec and quantity, for example specId 7 and quantity 2, becomes a one-item list
        // inside AddShoppingCartRequestBase, which is sent as the body object rather than as a
        // parameter map.
        val goodsDetailsListParams = arrayListOf(AddShoppingCartRequest(specId, quantity))
        val response = post(
            "app/mall/shoppingCart/addUserShoppingCart",
            AddShoppingCartRequestBase(goodsDetailsListParams)
        )
        val type = object : TypeToken<String?>() {}.type
        return parseResponse(response, type)
    }

    /**
     * 购物车列表
     */
    suspend fun shoppingCartList(): BaseResponse<List<ShoppingCartBean>> {
        // No user id or other parameters are passed here, unlike addCollection.
        val response = post(
            "app/mall/shoppingCart/getUserShoppingCart"
        )
        val studyType = object : TypeToken<List<ShoppingCartBean>>() {}.type
        return parseResponse(response, studyType)
    }


    /**
     * 获取商品分类
     */
    suspend fun getProductCategory(): BaseResponse<List<ShopCategoryBean>> {

        // Sends no parameters and reads the reply as a list of ShopCategoryBean.
        val response = post(
            "app/product/getProductCategory"
        )
        val type = object : TypeToken<List<ShopCategoryBean>>() {}.type
        return parseResponse(response, type)

    }

}
