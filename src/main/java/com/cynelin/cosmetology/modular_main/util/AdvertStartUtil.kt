/*
 * Turns a BannerBean into a PushWarpBean route for AdvertUriUtil.openRoute to launch, choosing the
 * path and extras from the bean's type.
 */
package com.cynelin.cosmetology.modular_main.util

import com.cynelin.cosmetology.modular_base.common.BannerBean
import com.cynelin.cosmetology.modular_function.scheme.SchemeConstant
import com.cynelin.cosmetology.modular_main.push.PushWarpBean

class AdvertStartUtil {

    companion object {
        fun toPushRoute(pushMessageBean: BannerBean): PushWarpBean? {
            // Type 1 opens a web page using the link as the URL, type 2 a product using the link
            // as its code, and type 3 an article; any other type returns null.
            when (pushMessageBean.type) {
                1 -> {
                    return PushWarpBean(
                        SchemeConstant.buildUri("/web"),
                        hashMapOf("param_url" to pushMessageBean.link, "param_title" to (pushMessageBean.title))
                    )
                }
                2 -> {
                    return PushWarpBean(
                        SchemeConstant.buildUri("/product"), hashMapOf("code" to pushMessageBean.link)
                    )
                }
                3 -> {
                    // The link must be a decimal integer here, because toInt throws
                    // NumberFormatException otherwise.
                    return PushWarpBean(
                        SchemeConstant.buildUri("/article"),
                        hashMapOf("articleId" to pushMessageBean.link.toInt(), "type" to 0)
                    )
                }
            }
            return null
        }
    }
}
