/*
 * Lists face reports a page at a time and deletes reports, using the inherited post and parse
 * calls of BaseRepository.
 */
package com.cynelin.cosmetology.modular_h5.facespace

import com.google.gson.reflect.TypeToken
import com.cynelin.cosmetology.modular_base.bean.BaseResponse
import com.cynelin.cosmetology.modular_base.bean.RefreshBaseBean
import com.cynelin.cosmetology.modular_base.net.BaseRepository
import com.cynelin.cosmetology.modular_h5.facespace.bean.DeleteReportBean
import com.cynelin.cosmetology.modular_h5.facespace.bean.FaceReportBean

class FaceSpaceReportRepository : BaseRepository() {

    suspend fun getReportList(currPage: Int, pageSize: Int):
            BaseResponse<RefreshBaseBean<FaceReportBean>> {

        // Paging values go out as form fields.
        val params = hashMapOf(
            "currPage" to currPage,
            "pageSize" to pageSize
        )
        val response = postForm("app/game/getRecordAppearanceSpaceList", params)
        return parseResponse(response, object : TypeToken<RefreshBaseBean<FaceReportBean>>() {}.type)
    }

    suspend fun delete(ids: DeleteReportBean): BaseResponse<Int> {
        // The DeleteReportBean is sent as the JSON body; the reply is read as an Int.
        val response = postJson("app/game/deleteRecordAppearanceSpace", ids)
        return parseResponse(response, object : TypeToken<Int>() {}.type)
    }
}
