/*
 * Sends certification requests to the server and turns each reply into a typed BaseResponse. Every
 * method packs its arguments into a hash map keyed by the server's field names, hands the map and
 * an endpoint path to requestWithParams, and passes the result to parseResponse with the Type from
 * a matching TypeToken subclass. The class declares no fields of its own. All methods are suspend
 * functions and must run inside a coroutine.
 */
package com.cynelin.cosmetology.modular_mine.auth.model

import com.google.gson.reflect.TypeToken
import com.cynelin.cosmetology.modular_base.bean.BaseResponse
import com.cynelin.cosmetology.modular_base.net.BaseRepository
import com.cynelin.cosmetology.modular_mine.auth.bean.AuthDetailBean
import com.cynelin.cosmetology.modular_mine.auth.bean.CertSkillBean
import com.cynelin.cosmetology.modular_mine.auth.bean.CertTypeBean
import com.cynelin.cosmetology.modular_mine.auth.bean.IndustryItem

class ApplyAuthRepository: BaseRepository() {

    /**
     * The empty TypeToken subclass keeps its generic argument at runtime, which Gson needs because
     * generics are erased; with Any, the data part is not mapped to a bean.
     */
    class ExpertAuthType : TypeToken<Any>()
    /**
     * The two lists go into the map as List objects rather than joined strings, so their form on
     * the wire depends on how requestWithParams serialises the map.
     */
    suspend fun addExpertAuth(certNameId: Int, fieldIds: List<Int>, information: String, evidentiary: List<String>): BaseResponse<Any> {
        val paramMap = hashMapOf(
            "certNameId" to certNameId,
            "fieldIds" to fieldIds,
            "information" to information,
            "evidentiary" to evidentiary
        )
        return parseResponse(requestWithParams("app/baseUserCert/addProfessorCert", paramMap), ExpertAuthType().type)
    }

    class AuthDetailType : TypeToken<AuthDetailBean>()
    suspend fun getAuthDetail(isRead: Int): BaseResponse<AuthDetailBean> {
        val params = hashMapOf(
            "isRead" to isRead
        )
        return parseResponse(requestWithParams("app/baseUserCert/getCheckCert", params), AuthDetailType().type)
    }

    class CertNameListType : TypeToken<List<CertTypeBean>>()
    suspend fun getCertName(id: Int): BaseResponse<List<CertTypeBean>> {
        val params = hashMapOf(
            "id" to id
        )
        return parseResponse(requestWithParams("manage/userCenter/getCertNameByCertTypeId", params), CertNameListType().type)
    }

    class CertSkillListType : TypeToken<List<CertSkillBean>>()
    suspend fun getCertSkill(id: Int): BaseResponse<List<CertSkillBean>> {
        val params = hashMapOf(
            "id" to id
        )
        return parseResponse(requestWithParams("manage/userCenter/getExpertFieldListByTypeId", params), CertSkillListType().type)
    }

    class CertTypeListType : TypeToken<List<CertTypeBean>>()
    suspend fun getCertType(type: Int): BaseResponse<List<CertTypeBean>> {
        /**
         * The type argument is sent under the key "id", the same key getCertName and getCertSkill
         * use, so only the endpoint path tells these three lookups apart.
         */
        val params = hashMapOf(
            "id" to type
        )
        return parseResponse(requestWithParams("manage/userCenter/getExperTypeByCertTypeId", params), CertTypeListType().type)
    }

    class EnterpriseAuthType : TypeToken<Any>()
    suspend fun addEnterPriseAuth(companyName: String,
                                  companyShortName: String,
                                  companyCode: String,
                                  industry: String,
                                  information: String,
                                  evidentiary: List<String>): BaseResponse<Any> {
        val params = hashMapOf(
            "companyName" to companyName,
            "companyShortName" to companyShortName,
            "companyCode" to companyCode,
            "industry" to industry,
            "information" to information,
            "evidentiary" to evidentiary
        )
        return parseResponse(requestWithParams("app/baseUserCert/addCompanyCert", params), EnterpriseAuthType().type)
    }

    class CancelAuthType : TypeToken<AuthDetailBean>()
    /**
     * The reply is parsed into AuthDetailBean, the same shape getAuthDetail returns.
     */
    suspend fun cancelAuth(status: Int): BaseResponse<AuthDetailBean> {
        val params = hashMapOf(
            "status" to status
        )
        return parseResponse(requestWithParams("app/baseUserCert/updateCertStatus", params), CancelAuthType().type)
    }

    class IndustryListType : TypeToken<List<IndustryItem>>()
    suspend fun getIndustryList(): BaseResponse<List<IndustryItem>> {
        /**
         * Takes no arguments, so it calls request instead of requestWithParams and sends no
         * parameter map.
         */
        return parseResponse(request("manage/userCenter/getIndustyList"), IndustryListType().type)
    }
}
