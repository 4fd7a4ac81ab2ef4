/*
 * Fetches one page of notices by sending the page number and page size through the inherited get
 * call, then parses the reply into a paged RefreshBaseBean of NoticeBean.
 */
package com.cynelin.cosmetology.modular_main.model

import com.google.gson.reflect.TypeToken
import com.cynelin.cosmetology.modular_base.bean.BaseResponse
import com.cynelin.cosmetology.modular_base.bean.RefreshBaseBean
import com.cynelin.cosmetology.modular_base.net.BaseRepository
import com.cynelin.cosmetology.modular_mine_export.bean.NoticeBean

class NoticeRepository : BaseRepository() {

    suspend fun getNoticeList(currPage: Int, pageSize: Int): BaseResponse<RefreshBaseBean<NoticeBean>> {
        var bodyMap = hashMapOf(
            Pair("currPage", currPage),
            Pair("pageSize", pageSize)
        )
        // The TypeToken carries the full generic type, so parseResponse can fill the page with
        // NoticeBean items.
        return parseResponse(
            get("app/notice/getNoticeList", bodyMap),
            object : TypeToken<RefreshBaseBean<NoticeBean>>() {}.type
        )

    }

}
