/*
 * Wraps five backend calls: one fetches a single recommendation, and four fetch paged goods or
 * articles by question type, from either search endpoints or physique (gauging) endpoints. Each
 * method builds a parameter map and sends it through BaseRepository's request or requestJson. It
 * then hands the raw body to handleResponse with a Gson type token that matches its return type.
 * The methods share no state, so they can be called in any order. Paging lives with the caller,
 * which passes currentPage on each call.
 */
package com.cynelin.cosmetology.modular_hardware.model

import com.cynelin.cosmetology.modular_base.bean.BaseResponse
import com.cynelin.cosmetology.modular_base.bean.RefreshBaseBean
import com.cynelin.cosmetology.modular_base.net.BaseRepository
import com.cynelin.cosmetology.modular_hardware.bean.RecommendBean
import com.cynelin.cosmetology.modular_mall_export.bean.ShopBean
import com.cynelin.cosmetology.modular_mine_export.bean.CollectArticleBean

class RecommendRepository : BaseRepository() {
    suspend fun referral(questionType: Int, type: Int): BaseResponse<RecommendBean> {
        val params = hashMapOf<String, Any>(
            "questionType" to questionType,
            "type" to type,
        )
        val body = request("app/body/referral", params)
        return handleResponse(body, RecommendBeanTypeToken().type)
    }

    /**
     * Pages are requested ten items at a time, and currentPage is sent as currPage, so the caller
     * advances it to load the next ten.
     */
    suspend fun recommendGoodSearch(questionType: Int, currentPage: Int, type: Int): BaseResponse<RefreshBaseBean<ShopBean>> {
        val params = hashMapOf<String, Any>(
            "questionType" to questionType,
            "currPage" to currentPage,
            "pageSize" to 10,
            "type" to type
        )
        val body = request("app/body/mall/search", params)
        return handleResponse(body, SearchGoodTypeToken().type)
    }

    suspend fun recommendArticleSearch(questionType: Int, currentPage: Int, type: Int): BaseResponse<RefreshBaseBean<CollectArticleBean>> {
        val params = hashMapOf<String, Any>(
            "questionType" to questionType,
            "currPage" to currentPage,
            "pageSize" to 10,
            "type" to type,
        )
        val body = request("app/body/article/search", params)
        return handleResponse(body, SearchArticleTypeToken().type)
    }

    /**
     * Unlike the search methods, questionType here is a list of ints and the map goes through
     * requestJson, so several question types can be sent in one call.
     */
    suspend fun recommendGoodGauging(questionType: List<Int>, currentPage: Int, type: Int): BaseResponse<RefreshBaseBean<ShopBean>> {
        val params = hashMapOf<String, Any>(
            "questionType" to questionType,
            "currPage" to currentPage,
            "pageSize" to 10,
            "type" to type
        )
        val body = requestJson("app/healthManage/getPhysiqueMall", params)
        return handleResponse(body, GaugingGoodTypeToken().type)
    }

    suspend fun recommendArticleGauging(questionType: List<Int>, currentPage: Int, type: Int): BaseResponse<RefreshBaseBean<CollectArticleBean>> {
        val params = hashMapOf<String, Any>(
            "questionType" to questionType,
            "currPage" to currentPage,
            "pageSize" to 10,
            "type" to type,
        )
        val body = requestJson("app/healthManage/getPhysiqueArticles", params)
        return handleResponse(body, GaugingArticleTypeToken().type)
    }
}
