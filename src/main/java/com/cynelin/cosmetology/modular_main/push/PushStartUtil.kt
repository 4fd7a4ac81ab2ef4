/*
 * Maps a push message type to a router path and to the extras that page expects; PushUriUtil later
 * copies those extras onto the route request.
 */
package com.cynelin.cosmetology.modular_main.push

import com.cynelin.cosmetology.modular_function.bean.PushMessageBean
import com.cynelin.cosmetology.modular_function.scheme.SchemeConstant

class PushStartUtil {

    companion object {
        /**
         * 根据不同的消息类型,进行预映射为不同的页面类型
         */
        fun buildWarpBean(pushMessageBean: PushMessageBean): PushWarpBean? {
            var pushWarpBean: PushWarpBean? = null
            // Types other than 1, 2 and 3 leave the result null, which PushUriUtil treats as
            // nothing to open.
            when (pushMessageBean.type) {
                1 -> {//外链网页
                    val map = hashMapOf<String, Any?>()
                    map["param_url"] = pushMessageBean.link
                    // The string template turns a null title into the text "null" instead of
                    // leaving the extra null.
                    map["param_title"] = "${pushMessageBean.title}"
                    pushWarpBean =
                        PushWarpBean(SchemeConstant.buildUri("/web"), map)
                }
                2 -> {//资讯
                    val map = hashMapOf<String, Any?>()
                    // Here the link is parsed as an Int, so "42" becomes the Int extra 42.
                    map["articleId"] = pushMessageBean.link.toInt()
                    map["type"] = 0
                    pushWarpBean = PushWarpBean(
                        SchemeConstant.buildUri("/article"),
                        map
                    )
                }
                3 -> {//产品
                    val map = hashMapOf<String, Any?>()
                    map["code"] = pushMessageBean.link
                    pushWarpBean = PushWarpBean(
                        SchemeConstant.buildUri("/product"),
                        map
                    )
                }
            }
            return pushWarpBean
        }
    }
}
