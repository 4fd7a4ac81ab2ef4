/*
 * Wraps the app's message, notice, profile, risk and order-count endpoints as suspend calls. Each
 * method builds an optional parameter map, sends it through BaseRepository's request or
 * requestWithParams, and passes the raw result with a Gson TypeToken to parseResponse, so the
 * generic payload type survives erasure. The class holds no fields of its own. Only
 * getUserHomepage reads stored user info, so that info must be set before it is called.
 */
package com.cynelin.cosmetology.modular_mine.model

import com.google.gson.reflect.TypeToken
import com.cynelin.cosmetology.modular_base.bean.BaseResponse
import com.cynelin.cosmetology.modular_base.bean.RefreshBaseBean
import com.cynelin.cosmetology.modular_base.bean.UserInfo
import com.cynelin.cosmetology.modular_base.net.BaseRepository
import com.cynelin.cosmetology.modular_base.util2.UserInfoStore
import com.cynelin.cosmetology.modular_main_export.bean.RiskStatus
import com.cynelin.cosmetology.modular_mine.bean.CommunityUserBean
import com.cynelin.cosmetology.modular_mine.bean.MessageBean
import com.cynelin.cosmetology.modular_mine.bean.MessageUnReadBean
import com.cynelin.cosmetology.modular_mine.bean.PushBean
import com.cynelin.cosmetology.modular_mine_export.bean.NoticeBean

/**
 * 消息仓库类，继承自BaseRepository
 */
class MessageRepository : BaseRepository() {
    
    /**
     * 获取消息列表（通用消息）
     * @param currPage 当前页码
     * @param pageSize 每页大小
     */
    suspend fun getMessagesForMessage(
        currPage: Int,
        pageSize: Int
    ): BaseResponse<RefreshBaseBean<MessageBean>> {
        // Type 1 picks the general message list on the shared getMessages path. getMessagesForPush
        // sends 2 to the same path.
        val paramsMap = hashMapOf<String, Any>(
            "type" to 1,
            "currPage" to currPage,
            "pageSize" to pageSize
        )
        
        // The anonymous TypeToken subclass keeps RefreshBaseBean<MessageBean> available at
        // runtime. A plain class literal would lose the element type.
        return parseResponse(
            request("app/appMessage/getMessages", paramsMap),
            object : TypeToken<RefreshBaseBean<MessageBean>>() {}.type
        )
    }


    /**
     * 获取消息列表（推送消息）
     * @param currPage 当前页码
     * @param pageSize 每页大小
     */
    suspend fun getMessagesForPush(
        currPage: Int,
        pageSize: Int
    ): BaseResponse<RefreshBaseBean<PushBean>> {
        // Same path and paging keys as getMessagesForMessage. Only the type value (2) and the
        // parsed element type (PushBean) differ.
        val paramsMap = hashMapOf<String, Any>(
            "type" to 2,
            "currPage" to currPage,
            "pageSize" to pageSize
        )
        
        // This Type must match the declared return type, because parseResponse builds the payload
        // from it.
        return parseResponse(
            request("app/appMessage/getMessages", paramsMap),
            object : TypeToken<RefreshBaseBean<PushBean>>() {}.type
        )
    }


    /**
     * 获取通知列表
     * @param currPage 当前页码
     * @param pageSize 每页大小
     */
    suspend fun getNoticeList(
        currPage: Int,
        pageSize: Int
    ): BaseResponse<RefreshBaseBean<NoticeBean>> {
        // There is no type key here. Notices use their own path and go through requestWithParams
        // rather than request.
        val paramsMap = hashMapOf<String, Any>(
            "currPage" to currPage,
            "pageSize" to pageSize
        )
        
        return parseResponse(
            requestWithParams("app/notice/getNoticeList", paramsMap),
            object : TypeToken<RefreshBaseBean<NoticeBean>>() {}.type
        )
    }


    /**
     * 获取用户主页信息
     */
    suspend fun getUserHomepage(): BaseResponse<CommunityUserBean> {
        // userId is read from UserInfoStore on every call. type is always 0 and nick is always an
        // empty string.
        val paramsMap = hashMapOf<String, Any>(
            "userId" to UserInfoStore.getUserInfo().id,
            "type" to 0,
            "nick" to ""
        )
        
        // Parsed as a single CommunityUserBean, not as a paged RefreshBaseBean.
        return parseResponse(
            request("app/baseUser/getUserHomepage", paramsMap),
            object : TypeToken<CommunityUserBean>() {}.type
        )
    }


    /**
     * 获取用户个人信息
     */
    suspend fun getUserInfo(): BaseResponse<UserInfo> {
        // No parameter map, so request is called with the path alone.
        return parseResponse(
            request("app/baseUser/getUserInfo"),
            object : TypeToken<UserInfo>() {}.type
        )
    }


    /**
     * 获取风险状态
     */
    suspend fun getRiskStatus(): BaseResponse<RiskStatus> {
        return parseResponse(
            request("app/risk/appIndexRiskReport"),
            object : TypeToken<RiskStatus>() {}.type
        )
    }


    /**
     * 获取消息未读数统计
     */
    suspend fun getMessagesReadInfo(): BaseResponse<MessageUnReadBean> {
        return parseResponse(
            request("app/appMessage/getMessagesReadInfo"),
            object : TypeToken<MessageUnReadBean>() {}.type
        )
    }


    /**
     * 获取订单统计
     */
    suspend fun getOrderCount(): BaseResponse<List<Int>> {
        // The counts arrive as a bare list of integers. Nothing here assigns meaning to each
        // index.
        return parseResponse(
            request("app/product/order/myOrderCount"),
            object : TypeToken<List<Int>>() {}.type
        )
    }


    /**
     * 设置消息已读
     * @param type 消息类型
     */
    suspend fun setMessagesRead(type: Int): BaseResponse<Any> {
        // The caller's type goes through unchanged, and no paging keys are sent.
        val paramsMap = hashMapOf<String, Any>(
            "type" to type
        )
        
        // The payload is parsed as Any, so no particular body shape is expected.
        return parseResponse(
            requestWithParams("app/appMessage/setMessagesRead", paramsMap),
            object : TypeToken<Any>() {}.type
        )
    }
}
