/*
 * Wraps the after-sales return endpoints and image upload for the mall module. Each method puts
 * its arguments into a map under the key names the server expects, then sends that map with an
 * endpoint path through one of the request helpers inherited from BaseRepository: load, submit,
 * submitBody or upload. It then passes the raw response to parse along with a Gson type. No state
 * is kept between calls, so the methods can be called in any order.
 */
package com.cynelin.cosmetology.modular_mall.model

import com.google.gson.reflect.TypeToken
import com.cynelin.cosmetology.modular_base.bean.BaseResponse
import com.cynelin.cosmetology.modular_base.bean.RefreshBaseBean
import com.cynelin.cosmetology.modular_base.net.BaseRepository
import com.cynelin.cosmetology.modular_function.bean.UploadImageBean
import com.cynelin.cosmetology.modular_mall.bean.RefundDetailBean
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.toRequestBody

class RefundRepository:BaseRepository() {
    /**
     * 退货详情
     */
    suspend fun refundDetail(returnOrderId: Int?): BaseResponse<RefundDetailBean> {
        // The map allows null values, so a null returnOrderId goes in as a null entry and is not
        // dropped here.
        val params = HashMap<String, Any?>().also {
            it["returnOrderId"] = returnOrderId
        }
        val response = load("app/sale/return/getReturnOrderDetails", params)
        // The anonymous TypeToken subclass keeps the generic type at runtime, which gives parse
        // the concrete target type that erasure would otherwise remove.
        return parse(response, object : TypeToken<RefundDetailBean>() {}.type)
    }

    /**
     * 退货信息
     */
    suspend fun refundList(currPage: Int, pageSize: Int): BaseResponse<RefreshBaseBean<RefundDetailBean>> {
        val params = HashMap<String, Any>().also {
            it["currPage"] = currPage
            it["pageSize"] = pageSize
        }
        val response = load("app/sale/return/getAppReturnOrderList", params)
        // A plain class literal would lose the inner RefundDetailBean of the paged
        // RefreshBaseBean, so the nested type is captured through TypeToken.
        return parse(response, object : TypeToken<RefreshBaseBean<RefundDetailBean>>() {}.type)
    }

    /**
     * 提交售后信息
     */
    suspend fun cancelOrder(salesOrderListId: Int, amount: String, type: Int, reason: String, describtion: String, imageList: Array<String>): BaseResponse<String> {
        val params = HashMap<String, Any>().also {
            it["salesOrderListId"] = salesOrderListId
            it["type"] = type
            it["amount"] = amount
            it["reason"] = reason
            it["describtion"] = describtion
            // The images go in as an Array rather than a List, and this map alone is sent through
            // submitBody instead of submit. The key is spelled "describtion", and changing that
            // spelling changes the field name that is sent.
            it["imageList"] = imageList
        }
        val response = submitBody("app/sale/return/AppInsertReturnOrder",params)
        return parse(response, object : TypeToken<String>() {}.type)
    }

    /**
     * 取消申请
     */
    suspend fun cancelApply(returnOrderId: Int?): BaseResponse<Int> {
        val params = HashMap<String, Any?>().also {
            it["returnOrderId"] = returnOrderId
        }
        val response = submit("app/sale/return/cancelReturn",params)
        return parse(response, object : TypeToken<Int>() {}.type)
    }

    /**
     * 删除记录
     */
    suspend fun deleteRecord(returnOrderId: Int): BaseResponse<Int> {
        val params = HashMap<String, Any>().also {
            it["returnOrderId"] = returnOrderId
        }
        val response = submit("app/sale/return/deleteRecord",params)
        return parse(response, object : TypeToken<Int>() {}.type)
    }

    /**
     * 上传图片（新版）
     */
    suspend fun addImage(image: MultipartBody.Part, md5: String): BaseResponse<UploadImageBean> {
        // The md5 is wrapped as a text/plain part, and linkedMapOf keeps the text parts in
        // insertion order. The image file goes in as a separate MultipartBody.Part.
        val response = upload("manage/publishNews/addImageNew", linkedMapOf<String, RequestBody>().apply {
            put("md5", md5.toRequestBody("text/plain".toMediaType()))
        }, image)
        return parse(response, object : TypeToken<UploadImageBean>() {}.type)
    }

    /**
     * 根据MD5查询图片
     */
    suspend fun getImageForMd5(md5: String): BaseResponse<UploadImageBean> {
        val params = HashMap<String, Any>().also {
            it["md5"] = md5
        }
        // The query uses the same "md5" key that addImage sends with its upload.
        val response = submit("manage/image/getImageForMd5",params)
        return parse(response, object : TypeToken<UploadImageBean>() {}.type)
    }

    /**
     * 提交退货物流信息
     */
    suspend fun fillLogistics(returnOrderId: Int?, logisticsType: Int?, logisticsCode: String?): BaseResponse<String> {
        // All three values may be null and are put into the map unchanged.
        val params = HashMap<String, Any?>().also {
            it["returnOrderId"] = returnOrderId
            it["logisticsType"] = logisticsType
            it["logisticsCode"] = logisticsCode
        }
        val response = submit("app/sale/return/logistics",params)
        return parse(response, object : TypeToken<String>() {}.type)
    }

    /**
     * 退货原因列表
     */
    suspend fun getReturnReason(returnType: Int): BaseResponse<List<String>> {
        val params = HashMap<String, Any>().also {
            it["returnType"] = returnType
        }
        val response = load("app/sale/return/getReturnReason", params)
        return parse(response, object : TypeToken<List<String>>() {}.type)
    }
}
