/*
 * Wraps the goal-plan note endpoints as suspend calls. Each method builds a request on
 * JbsRetrofitClient.service2, runs it inside safeApiCall and returns a BaseResponse of the
 * expected type. The JSON methods pass a Gson TypeToken to executeAuto so that generic results
 * keep their element type, while the image upload passes its response to executeResponse. The
 * methods share no state and need no call order.
 */
package com.cynelin.cosmetology.repository

import com.google.gson.reflect.TypeToken
import com.cynelin.cosmetology.bean.base.BaseResponse
import com.cynelin.cosmetology.bean.plan.NoteDateBean
import com.cynelin.cosmetology.bean.plan.NoteDefaultBean
import com.cynelin.cosmetology.bean.plan.PlanNoteBean
import com.cynelin.cosmetology.bean.plan.PlanNoteUploadBean
import com.cynelin.cosmetology.net.BaseRepository
import com.cynelin.cosmetology.net.JbsRetrofitClient
import okhttp3.MultipartBody

class PlanNoteRepository : BaseRepository() {


     suspend fun addNote(bean: PlanNoteUploadBean): BaseResponse<Any> = safeApiCall {
        var apiService = JbsRetrofitClient.service2
        var call = apiService.postBean("app/goalPlan/addUserNote",bean)
        executeAuto(call,object : TypeToken<Any>() {}.type)
    }

     suspend fun getNoteList(planId: Int): BaseResponse<List<PlanNoteBean>> = safeApiCall {
        var apiService = JbsRetrofitClient.service2
        var map = hashMapOf<String,Any>("planId" to planId)
        var call = apiService.post("app/goalPlan/getUserNoteByPlanId",map)
        // The anonymous TypeToken subclass keeps List<PlanNoteBean> at runtime, which a plain
        // class literal would erase to a bare List.
        executeAuto(call,object : TypeToken<List<PlanNoteBean>>() {}.type)
    }


    suspend fun getNoteDateList(month: String, planId: Int
    ) : BaseResponse<List<NoteDateBean>> = safeApiCall {
        var apiService = JbsRetrofitClient.service2
        // The month string is sent as given, with no format check here.
        var map = hashMapOf<String,Any>(
            "month" to month,
            "planId" to planId
        )
        var call = apiService.post("app/goalPlan/planNoteCalendarMonth",map)
        executeAuto(call,object : TypeToken<List<NoteDateBean>>() {}.type)

    }


     suspend fun getDefaultNote(planId: Int): BaseResponse<NoteDefaultBean> = safeApiCall {
        var apiService = JbsRetrofitClient.service2
        var map = hashMapOf<String,Any>("planId" to planId)
        var call = apiService.post("app/goalPlan/getNotEntryNote",map)
        executeAuto(call,object : TypeToken<NoteDefaultBean>() {}.type)
    }

     suspend fun addImage(image: MultipartBody.Part): BaseResponse<String> = safeApiCall {
        var apiService = JbsRetrofitClient.service2
        // The uploaded part is sent without executeAuto, so turning the response into a String
        // depends on executeResponse.
        val response = apiService.uploadImage(image)
        executeResponse(response)

    }

}
