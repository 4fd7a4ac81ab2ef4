/*
 * Wraps the health-check questionnaire endpoints so that each method makes exactly one network
 * round trip. Every method builds a string-keyed parameter map, passes it with a relative endpoint
 * path to executeRequest from BaseRepository, and hands the returned body to parseResponse. A Gson
 * TypeToken tells parseResponse which data type to build. The methods share no state and can be
 * called in any order. All of them are suspend functions, so callers must run them inside a
 * coroutine.
 */
package com.cynelin.cosmetology.modular_h5.gauging.model

import com.google.gson.reflect.TypeToken
import com.cynelin.cosmetology.modular_base.bean.BaseResponse
import com.cynelin.cosmetology.modular_base.bean.RefreshBaseBean
import com.cynelin.cosmetology.modular_base.net.BaseRepository
import com.cynelin.cosmetology.modular_base.util2.DateUtil
import com.cynelin.cosmetology.modular_h5.gauging.bean.GaugingRecordBean
import com.cynelin.cosmetology.modular_h5.gauging.bean.GaugingReportBean

class GaugingSubjectRepository : BaseRepository() {

    suspend fun getRecordHealthCheckGroup(): BaseResponse<List<GaugingRecordBean>> {
        // The group endpoint takes no parameters, so an empty map is sent.
        val jsonObject = hashMapOf<String, Any>()
        val body = executeRequest(
            "app/healthManage/getRecordHealthCheckGroup",
            jsonObject
        )
        // The anonymous TypeToken subclass keeps the generic argument List<GaugingRecordBean> at
        // runtime, which a plain class literal would lose to erasure.
        return parseResponse(body, object : TypeToken<List<GaugingRecordBean>>() {}.type)
    }

    suspend fun addRecordImmunity(
        answer: List<Int>,
        sex: Int,
        birthday: String,
        height: String,
        weight: String
    ): BaseResponse<GaugingReportBean> {
        // checkTime is read from the device clock when the call is made and formatted with the
        // pattern yyyy-MM-dd HH:mm:ss. The other values, including height and weight strings, are
        // forwarded unchanged.
        val jsonObject = hashMapOf(
            "answer" to answer,
            "checkTime" to DateUtil.formatTimestamp(System.currentTimeMillis(), "yyyy-MM-dd HH:mm:ss"),
            "sex" to sex,
            "birthday" to birthday,
            "height" to height,
            "weight" to weight
        )
        val body = executeRequest(
            "app/healthManage/addRecordHealthCheckForImmunity",
            jsonObject
        )
        return parseResponse(body, object : TypeToken<GaugingReportBean>() {}.type)
    }

    /**
     * Unlike the other submission methods, answer here is a list of lists, so it is serialized as
     * a nested array rather than a flat one.
     */
    suspend fun addRecordPhysique(
        answer: List<List<Int>>,
        sex: Int,
        birthday: String,
        height: String,
        weight: String
    ): BaseResponse<GaugingReportBean> {
        val jsonObject = hashMapOf(
            "answer" to answer,
            "checkTime" to DateUtil.formatTimestamp(System.currentTimeMillis(), "yyyy-MM-dd HH:mm:ss"),
            "sex" to sex,
            "birthday" to birthday,
            "height" to height,
            "weight" to weight
        )
        val body = executeRequest(
            "app/healthManage/addRecordHealthCheckForPhysique",
            jsonObject
        )
        return parseResponse(body, object : TypeToken<GaugingReportBean>() {}.type)
    }

    /**
     * Although the method is named for pressure, its data is posted to the mental stress endpoint.
     */
    suspend fun addRecordPressure(
        answer: List<Int>,
        sex: Int,
        birthday: String,
        height: String,
        weight: String
    ): BaseResponse<GaugingReportBean> {
        val jsonObject = hashMapOf(
            "answer" to answer,
            "checkTime" to DateUtil.formatTimestamp(System.currentTimeMillis(), "yyyy-MM-dd HH:mm:ss"),
            "sex" to sex,
            "birthday" to birthday,
            "height" to height,
            "weight" to weight
        )
        val body = executeRequest(
            "app/healthManage/addRecordHealthCheckForMentalStress",
            jsonObject
        )
        return parseResponse(body, object : TypeToken<GaugingReportBean>() {}.type)
    }

    /**
     * Builds the same map shape as the other flat-answer submissions; only the endpoint differs.
     */
    suspend fun addRecordClimacteric(
        answer: List<Int>,
        sex: Int,
        birthday: String,
        height: String,
        weight: String
    ): BaseResponse<GaugingReportBean> {
        val jsonObject = hashMapOf(
            "answer" to answer,
            "checkTime" to DateUtil.formatTimestamp(System.currentTimeMillis(), "yyyy-MM-dd HH:mm:ss"),
            "sex" to sex,
            "birthday" to birthday,
            "height" to height,
            "weight" to weight
        )
        val body = executeRequest(
            "app/healthManage/addRecordHealthCheckForClimacteric",
            jsonObject
        )
        return parseResponse(body, object : TypeToken<GaugingReportBean>() {}.type)
    }

    /**
     * The paging values and type are forwarded as given with no range checks, and the page of
     * records comes back wrapped in RefreshBaseBean.
     */
    suspend fun getRecordHealthCheckList(currPage: Int,pageSize:Int,type:Int): BaseResponse<RefreshBaseBean<GaugingRecordBean>> {
        val jsonObject = hashMapOf(
            "currPage" to currPage,
            "pageSize" to pageSize,
            "type" to type
        )
        val body = executeRequest(
            "app/healthManage/getRecordHealthCheckList",
            jsonObject
        )
        return parseResponse(body, object : TypeToken<RefreshBaseBean<GaugingRecordBean>>() {}.type)
    }

    suspend fun deleteRecordHealthCheck(id: List<Int>): BaseResponse<String> {
        // id is sent as a list, so one request can delete several records at once.
        val jsonObject = hashMapOf(
            "id" to id
        )
        val body = executeRequest(
            "app/healthManage/deleteRecordHealthCheck",
            jsonObject
        )
        // The response data is typed as a plain String.
        return parseResponse(body, object : TypeToken<String>() {}.type)
    }

    suspend fun getRecordHealthCheckDetail(id: Int): BaseResponse<GaugingReportBean> {
        val jsonObject = hashMapOf(
            "id" to id
        )
        val body = executeRequest(
            "app/healthManage/getRecordHealthCheckDetail",
            jsonObject
        )
        // The detail is parsed into the same GaugingReportBean that the submission methods return.
        return parseResponse(body, object : TypeToken<GaugingReportBean>() {}.type)
    }
}
