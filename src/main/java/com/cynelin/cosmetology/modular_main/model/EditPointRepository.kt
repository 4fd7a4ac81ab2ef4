/*
 * Suspend calls fetch the point list and submit a chosen point string, each passing the result of
 * request or submit to getResponse with a Gson type.
 */
package com.cynelin.cosmetology.modular_main.model

import com.google.gson.reflect.TypeToken
import com.cynelin.cosmetology.modular_base.bean.BaseResponse
import com.cynelin.cosmetology.modular_base.net.BaseRepository
import com.cynelin.cosmetology.modular_main_export.bean.PointBean

/**
 * @des:    描述有几个穴 点位仓库
 */
class EditPointRepository : BaseRepository() {
  //获取穴位的方法
  suspend fun getPoint(): BaseResponse<List<PointBean>>? {
    // The anonymous TypeToken subclass keeps the List<PointBean> element type, which generic
    // erasure would drop.
    return getResponse(
      request("app/record/getPoint"),
      object : TypeToken<List<PointBean>>() {}.type
    )
  }

  //设置点位
  suspend fun setPoint(recordPoint: String): BaseResponse<Any>? {
    // The payload is typed Any, so no particular data shape is expected back.
    return getResponse(
      submit(
        "app/record/setPoint", hashMapOf(
          "recordPoint" to recordPoint
        )
      ), object : TypeToken<Any>() {}.type
    )
  }

}
