/*
 * Wraps the plan-note server endpoints as suspend calls built on BaseRepository's get, post and
 * parseResponse. Each method builds its request (a parameter map or a body), sends it, and passes
 * the raw result with a Gson TypeToken type to parseResponse, which yields a typed BaseResponse.
 * The class holds no fields of its own.
 */
package com.cynelin.cosmetology.modular_plan.model

import com.google.gson.reflect.TypeToken
import com.cynelin.cosmetology.modular_base.bean.BaseResponse
import com.cynelin.cosmetology.modular_base.net.BaseRepository
import com.cynelin.cosmetology.modular_plan.bean.NoteDateBean
import com.cynelin.cosmetology.modular_plan.bean.NoteDefaultBean
import com.cynelin.cosmetology.modular_plan.bean.PlanNoteBean
import com.cynelin.cosmetology.modular_plan.bean.PlanNoteUploadBean
import okhttp3.MultipartBody

class PlanNoteRepository : BaseRepository() {


    suspend fun addNote(planNoteBean: PlanNoteUploadBean): BaseResponse<Any> {
        // The payload is typed as Any, so no model class is mapped from it.
        return parseResponse(post("app/goalPlan/addUserNote",planNoteBean), object :TypeToken<Any>(){}.type)
    }


    //计划笔记列表
    suspend fun getNoteList(planId: Int): BaseResponse<List<PlanNoteBean>> {
        val hashMap = HashMap<String, Any>()
        hashMap["planId"] = planId
        // The anonymous TypeToken subclass keeps the generic List<PlanNoteBean> type at runtime,
        // which a plain class literal would erase.
        return parseResponse(
            get("app/goalPlan/getUserNoteByPlanId", hashMap),
            object : TypeToken<List<PlanNoteBean>>() {}.type
        )
    }

    //计划笔记日期列表
    suspend fun getNoteDateList(month: String,planId: Int): BaseResponse<List<NoteDateBean>> {
        val hashMap = HashMap<String, Any>()
        // The month string is sent exactly as given, so callers must supply whatever format the
        // endpoint expects.
        hashMap["month"] = month
        hashMap["planId"] = planId
        return parseResponse(
            get("app/goalPlan/planNoteCalendarMonth", hashMap),
            object : TypeToken<List<NoteDateBean>>() {}.type
        )
    }

    //记录默认数据
    suspend fun getDefaultNote(planId:Int): BaseResponse<NoteDefaultBean> {
        val hashMap = HashMap<String, Any>()
        hashMap["planId"] = planId
        return parseResponse(
            get("app/goalPlan/getNotEntryNote", hashMap),
            object : TypeToken<NoteDefaultBean>() {}.type
        )
    }

    //上传图片接口
    suspend fun addImage(image: MultipartBody.Part): BaseResponse<String> {
        // The multipart image part is posted unchanged, and the response payload is read as a
        // single String.
        return parseResponse(post("manage/publishNews/addImage",image), object : TypeToken<String>() {}.type)
    }

}
