/*
 * Wraps community endpoints as suspend calls for fetching article details, adding or removing a
 * collection, and adding a user relation. Each method builds a HashMap of parameters and sends it
 * through the inherited getRequest or postRequest. It then hands the raw response and a Gson Type
 * to parseResponse, which returns a BaseResponse holding that payload.
 */
package com.cynelin.cosmetology.modular_community.details.model

import com.google.gson.reflect.TypeToken
import com.cynelin.cosmetology.modular_base.bean.BaseResponse
import com.cynelin.cosmetology.modular_base.net.BaseRepository
import com.cynelin.cosmetology.modular_base.util2.UserInfoStore
import com.cynelin.cosmetology.modular_community.bean.ArticleDetailsBean
import com.cynelin.cosmetology.modular_community.bean.SuccessStatusBean
import com.cynelin.cosmetology.modular_community.discover.model.DiscoverCommonRepository

open class ArticleDetailsRepository : DiscoverCommonRepository() {

	/**
	 * 获取文章详情
	 */
	suspend fun communityArticleDetailByArticleId(
		articleId: Int
	): BaseResponse<ArticleDetailsBean> {
		val jsonRequest = hashMapOf("articleId" to articleId)
		val response = getRequest("app/community/getCommunityArticleDetailByArticleId", jsonRequest)
		// The anonymous TypeToken subclass supplies the runtime Type that parseResponse
		// deserializes the payload into.
		val type = object : TypeToken<ArticleDetailsBean>() {}.type
		return parseResponse(response, type)
	}

	/**
	 * 收藏文章
	 *
	 * @param id 收藏id
	 */
	suspend fun addCollection(id: Int): BaseResponse<Int> {
		// userId is read from UserInfoStore at call time, and type is fixed at 0 for every call.
		val jsonRequest = hashMapOf(
			"userId" to UserInfoStore.getUserInfo().id,
			"collectionId" to id,
			"type" to 0
		)
		val response = postRequest("app/community/addCollection", jsonRequest)
		val type = object : TypeToken<Int>() {}.type
		return parseResponse(response, type)
	}

	/**
	 * 取消收藏
	 *
	 * @param id 取消收藏的文章id
	 */
	suspend fun deleteCollection(id: Int): BaseResponse<String> {
		// The single id is wrapped in a list so collectionId goes out as an array, e.g. id 7
		// becomes [7].
		val collectionId = arrayListOf<Int>()
		collectionId.add(id)
		val jsonRequest = hashMapOf("collectionId" to collectionId)
		val response = postRequest("app/community/deleteCollection", jsonRequest)
		val type = object : TypeToken<String>() {}.type
		return parseResponse(response, type)
	}

	/**
	 * 添加用户关系
	 */
	suspend fun addArticleRelation(
		userByid: Int,
		status: Int,
		relationType: Int,
		relationId: Int
	): BaseResponse<SuccessStatusBean> {
		// Keys are sent exactly as written, including the spelling userByid, and the four ints
		// pass through unchanged.
		val jsonRequest = hashMapOf(
			"userByid" to userByid,
			"status" to status,
			"relationType" to relationType,
			"relationId" to relationId
		)
		val response = postRequest("app/userCenter/addUserRelation", jsonRequest)
		val type = object : TypeToken<SuccessStatusBean>() {}.type
		return parseResponse(response, type)
	}
}
